/*
 * Base for the plugin tests. Before each test it starts SdkServer with strategies(), writes the
 * server's URL into the app's sdk_server meta-data, and builds a LuaActivity and a fresh
 * SDKXingXiangAndroid; after each test it stops the server. LuaActivity records each Lua call as
 * "func json", and await consumes those records one at a time while waitFor drives the main
 * looper.
 */
package com.beltavo.sdk.SDKMgr;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.SdkServer;

/** Starts the server stand-in, points the SDK's setting at it and plays the Lua host. */
public abstract class PluginTestBase {
	/**
	 * Plays the Lua side: callLua keeps the function name and the JSON and drops sdkName.
	 */
	public static class LuaActivity extends Activity implements SDKBase.LuaHost {
		final List<String> calls = new ArrayList<>();

		@Override
		public void callLua(String sdkName, String func, String json) {
			calls.add(func + " " + json);
		}
	}

	protected SdkServer server;
	protected LuaActivity activity;
	protected SDKXingXiangAndroid game;

	/**
	 * Subclasses override this to start the server with other strategies.
	 */
	protected JSONObject strategies() throws Exception {
		return new JSONObject("{\"reward_video\":{\"\":{\"p1\":0.5,\"p2\":0.5}}}");
	}

	@Before
	public void startHost() throws Exception {
		server = new SdkServer(strategies());
		Context app = RuntimeEnvironment.getApplication();
		// Written before the activity and the plugin are built, so every later read of sdk_server
		// sees this server's URL.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putString("sdk_server", server.url());
		activity = Robolectric.buildActivity(LuaActivity.class).setup().get();
		game = new SDKXingXiangAndroid();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected void initGame() throws Exception {
		game.InitSDK("SDKXingXiangAndroid", new JSONObject().put("game_key", "key-1"), activity);
		await("_OnInitSuccess");
	}

	/** Runs the main looper and lets network answers arrive until done holds. */
	protected void waitFor(String what, BooleanSupplier done) throws Exception {
		// 500 rounds of idling plus a 10 ms sleep give about 5 seconds; idle runs main-thread work
		// such as posted callbacks, and the sleep lets work on other threads finish.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		// The failure names what was awaited and lists the calls that are still unread.
		fail("no " + what + " in " + activity.calls);
	}

	/** Waits until Lua gets func; its JSON. */
	protected JSONObject await(String func) throws Exception {
		// A one-element array, so that the lambda can hand the match back out.
		String[] found = new String[1];
		waitFor(func, () -> {
			for (String call : activity.calls) {
				// Matching func followed by a space keeps a name from matching a longer name it is
				// a prefix of.
				if (call.startsWith(func + " ")) {
					// Removing the call makes each await consume exactly one callback, and
					// returning right after avoids iterating the changed list. "_OnInitSuccess {}"
					// yields {}.
					activity.calls.remove(call);
					found[0] = call.substring(func.length() + 1);
					return true;
				}
			}
			return false;
		});
		return new JSONObject(found[0]);
	}
}
