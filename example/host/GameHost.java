/*
 * Acts as the game engine for the plug-ins inside a Robolectric test. run loads the calls into the
 * static list before it builds GameActivity, because onCreate walks that list to create and
 * initialise one plug-in per distinct class name. The activity's lifecycle then reaches every
 * plug-in in creation order. Each call is invoked by reflection. After it, settle drains the main
 * looper and playApps answers any activity the plug-in started for a result, so replies reach
 * callLua before the next call.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;

import com.beltavo.sdk.SDKMgr.SDKBase;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import server.SdkServer;

/**
 * The example: plays the game engine that hosts the plug-ins. Its activity is the Lua side
 * (prints every call back to Lua), creates each plug-in named in the calls file once, calls
 * InitSDK with the game config and forwards its lifecycle; then it runs each call, one a line:
 * plug-in class, method, JSON. The SDK's server is the stand-in in stubs/, on 127.0.0.1.
 * Run: mvn -q -Pexample test -Dcalls=example/calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {
    /**
     * Each entry is one line split into class name, method name and optional JSON. It must be
     * filled before the activity is created, since onCreate reads it.
     */
    static final List<String[]> calls = new ArrayList<>();

    public static class GameActivity extends Activity implements SDKBase.LuaHost {
        /**
         * Insertion order is the order in which each class first appears in the calls, and every
         * lifecycle hook below visits the plug-ins in that order.
         */
        final Map<String, SDKBase> plugins = new LinkedHashMap<>();

        @Override
        public void callLua(String sdkName, String func, String json) {
            System.out.println("  Lua <- " + sdkName + "." + func + " " + json);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            try {
                for (String[] call : calls) {
                    // A class named by several calls is created and initialised once; later calls
                    // reuse that instance.
                    if (!plugins.containsKey(call[0])) {
                        // The name is resolved inside the SDKMgr package, so it must be the simple
                        // name of a public SDKBase subclass with a public no-argument constructor.
                        SDKBase plugin = (SDKBase) Class.forName("com.beltavo.sdk.SDKMgr." + call[0]).getConstructor().newInstance();
                        // InitSDK comes before the plug-in's onCreate so that its activity and
                        // config are already set when onCreate runs.
                        plugin.InitSDK(call[0], new JSONObject().put("game_key", "example-game-key"), this);
                        plugin.onCreate(savedInstanceState);
                        plugins.put(call[0], plugin);
                    }
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        protected void onStart() {
            super.onStart();
            for (SDKBase plugin : plugins.values()) plugin.onStart();
        }

        @Override
        protected void onResume() {
            super.onResume();
            for (SDKBase plugin : plugins.values()) plugin.onResume();
        }

        @Override
        protected void onPause() {
            super.onPause();
            for (SDKBase plugin : plugins.values()) plugin.onPause();
        }

        @Override
        protected void onStop() {
            super.onStop();
            for (SDKBase plugin : plugins.values()) plugin.onStop();
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            for (SDKBase plugin : plugins.values()) plugin.onDestroy();
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Every plug-in sees every result, so the request code is what lets a plug-in pick out
            // its own results.
            for (SDKBase plugin : plugins.values()) plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Lets the main looper and the network answers run. */
    static void settle() throws InterruptedException {
        // 40 rounds of 25 ms give background work such as HTTP replies about one second to post to
        // the main looper, and each idle runs what was posted. A slower reply lands after the next
        // call.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void run() throws Exception {
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            if (!line.isBlank() && !line.startsWith("#")) {
                // Splitting into at most three parts keeps spaces inside the JSON: A show {"k": 1}
                // gives A, show and {"k": 1}.
                calls.add(line.trim().split("\\s+", 3));
            }
        }
        SdkServer server = new SdkServer(new JSONObject("{\"reward_video\":{\"\":{\"admob\":0.6,\"pangle\":0.4}}}"));
        Context app = RuntimeEnvironment.getApplication();
        // Writes the server address under the sdk_server metadata key, which CommonSdkApplication
        // reads into SdkParams.serverUrl, so it must be in place before the activity exists.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("sdk_server", server.url());
        System.out.println("SDK server stand-in at " + server.url());

        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity activity = controller.get();
        settle();
        for (String[] call : calls) {
            System.out.println(call[0] + "." + call[1] + " " + (call.length > 2 ? call[2] : "{}"));
            SDKBase plugin = activity.plugins.get(call[0]);
            // The method must be public and take exactly one JSONObject, and a line without JSON
            // passes an empty object. An exception from the method arrives wrapped in
            // InvocationTargetException and ends the run.
            Object result = plugin.getClass().getMethod(call[1], JSONObject.class)
                    .invoke(plugin, new JSONObject(call.length > 2 ? call[2] : "{}"));
            System.out.println("  returns " + result);
            settle();
            playApps(activity);
        }
        controller.pause().stop().destroy();
        server.stop();
    }

    /** The last photo the camera app wrote: what the gallery app hands back. */
    static Uri photo;

    /**
     * Plays the camera app (writes a photo through the URI it was given) and the gallery app
     * (picks that photo, or is cancelled when there is none); the result goes back to the activity.
     */
    static void playApps(GameActivity activity) throws Exception {
        // Only the next started activity is answered; a second one started by the same call waits
        // for a later round.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        if (started == null) {
            return;
        }
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(started.intent.getAction())) {
            photo = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream out = activity.getContentResolver().openOutputStream(photo)) {
                out.write("example photo".getBytes(StandardCharsets.UTF_8));
            }
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        } else if (Intent.ACTION_PICK.equals(started.intent.getAction())) {
            // Hands back the last photo written in this run. Before any capture, photo is null and
            // the pick is cancelled.
            shadowOf(activity).receiveResult(started.intent, photo == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, new Intent().setData(photo));
        }
        settle();
    }
}
