/*
 * Runs the SDK for one game through a single shared instance. doInit stores the activity, key and
 * callback that the later methods rely on, then starts the external module. Once the module
 * answers, it reports init to the server and applies the strategies the server returns. Login,
 * switch, logout, pay and exit all report through that stored callback, so doInit must come first.
 * Role events go to the server through MReqPublic, ads go to StrategyManager, and lifecycle calls
 * reach the external module by name.
 */
package com.common.sdk.m;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.common.sdk.confuse.adapter.ConfigBridge;
import com.common.sdk.confuse.adapter.ModuleLauncher;
import com.common.sdk.confuse.adapter.StrategyManager;
import com.common.sdk.framework.http.HttpCallBack;
import com.common.sdk.framework.http.HttpSender;
import com.common.sdk.framework.interfaces.SdkResultCallback;
import com.common.sdk.m.confuse.dialog.ConfirmDialog;
import com.common.sdk.m.confuse.info.GameInfo;
import com.common.sdk.m.confuse.login.LoginDialogManager;
import com.common.sdk.m.confuse.login2.LoginUtils;
import com.common.sdk.m.confuse.store.LoginStateStore;
import com.common.sdk.m.controller.PlatformLog;
import com.common.sdk.m.http.MReqPublic;
import com.common.sdk.m.utils.text.TipTexts;
import com.common.sdk.open.interfaces.AdCallback;
import com.common.sdk.open.interfaces.CommonCallback;
import com.common.sdk.open.utils.C;
import com.common.sdk.open.utils.OUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** The game SDK's entry point: the game's plug-in drives it and gets the results on its callback. */
public class CommonSdk {
    public static final String SDK_VERSION = "1.0.0";
    /**
     * Created eagerly; getInstance always returns this one object, so state set by doInit is seen
     * by every caller.
     */
    private static final CommonSdk instance = new CommonSdk();

    public final PlatformLog platformLog = new PlatformLog();
    public String gameKey;
    /**
     * Set by doInit and again by onCreate. report and dispatch use this activity, not the one
     * passed to other methods.
     */
    private Activity activity;
    private CommonSdkCallback callback;

    public static CommonSdk getInstance() {
        return instance;
    }

    public void doInit(final Activity activity, String gameKey, final CommonSdkCallback callback) {
        this.activity = activity;
        this.gameKey = gameKey;
        this.callback = callback;
        platformLog.init(activity);
        // The server report waits for the module's answer, whatever it says; moduleResult is never
        // read.
        ModuleLauncher.initSdk(activity, new CommonCallback() {
            @Override
            public void callback(JSONObject moduleResult) {
                ConfigBridge.reportInit(activity, new CommonCallback() {
                    @Override
                    public void callback(JSONObject result) {
                        String msg = result.optString("msg");
                        // reportInit gives code 1 with the server's data object as text in msg.
                        // Any other code is a failure whose msg is the error.
                        if (result.optInt(OUtils.KEY_CODE) != 1) {
                            callback.onInitFail(msg);
                            return;
                        }
                        try {
                            // The strategies come from that same msg. A failure to parse or apply
                            // them is only printed, and init still succeeds.
                            StrategyManager.updateStrategies(new JSONObject(msg), activity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        callback.onInitSuccess();
                    }
                });
            }
        });
    }

    public void userLogin(Activity activity) {
        // Either outcome of checkLogin comes back through the callback stored by doInit, as a
        // login success or failure.
        LoginUtils.checkLogin(activity, new SdkResultCallback() {
            @Override
            public void onSuccess(Bundle data) {
                callback.onLoginSuccess(data);
            }

            @Override
            public void onFail(String code) {
                callback.onLoginFail(code);
            }
        });
    }

    public void userSwitch(Activity activity) {
        LoginDialogManager.getInstance().showDialog(activity, new SdkResultCallback() {
            @Override
            public void onSuccess(Bundle data) {
                // Results here are reported as a user switch, not as a login.
                callback.onUserSwitchSuccess(data);
            }

            @Override
            public void onFail(String code) {
                callback.onUserSwitchFail(code);
            }
        }, true);
    }

    public void userLogout(Activity activity) {
        // A second logout in a row reports failure, because the stored flag is already false.
        if (!LoginStateStore.isLoggedIn(activity)) {
            callback.onLogoutFail("not logged in");
            return;
        }
        // The flag and the stored token are cleared before success is reported.
        LoginStateStore.setLoggedIn(activity, false);
        GameInfo.setUserToken(activity, "");
        callback.onLogoutSuccess();
    }

    /** The order goes to the server, which answers 200 once it is paid. */
    public void userPay(Activity activity, final Map<String, String> order) {
        // Copying the order keeps the added gid and token out of the caller's map. A key named gid
        // or token in the order is overwritten.
        Map<String, String> params = new HashMap<>(order);
        params.put("gid", GameInfo.getGameId(activity));
        params.put("token", GameInfo.getUserToken(activity));
        new HttpSender(activity).post("/pay", params, new HttpCallBack() {
            @Override
            public void onFail(int code, String error) {
                // Only the status code reaches the game, -1 when the request never got one; the
                // error text is dropped.
                callback.onPayFail(String.valueOf(code));
            }

            @Override
            public void onSuccess(String data) {
                // The success bundle echoes the order as given, without gid or token. The server's
                // answer body is not read.
                Bundle paid = new Bundle();
                for (Map.Entry<String, String> entry : order.entrySet()) {
                    paid.putString(entry.getKey(), entry.getValue());
                }
                callback.onPaySuccess(paid);
            }
        });
    }

    public void doExitGame(Activity activity) {
        // Each button dismisses the dialog, and the game learns the choice through
        // onExitGameSuccess or onExitGameFail.
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitle(TipTexts.exitTitle).setMessage(TipTexts.exitContent)
                .setPositiveButton("Exit", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        callback.onExitGameSuccess();
                    }
                })
                .setNegativeButton("Cancel", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        callback.onExitGameFail();
                    }
                })
                .show();
    }

    private void report(String event, Map<String, String> role) {
        // Uses the activity stored by doInit or onCreate. The role map becomes a JSON object with
        // string values.
        MReqPublic.report2Server(activity, event, new JSONObject(role));
    }

    /**
     * The six role methods differ only in the event name they send.
     */
    public void submitRoleData(Map<String, String> role) {
        report("submitRoleData", role);
    }

    public void roleCreate(Map<String, String> role) {
        report("roleCreate", role);
    }

    public void serverSelect(Map<String, String> role) {
        report("serverSelect", role);
    }

    public void roleEnterGame(Map<String, String> role) {
        report("roleEnterGame", role);
    }

    public void roleLevelUp(Map<String, String> role) {
        report("roleLevelUp", role);
    }

    public void roleChangeName(Map<String, String> role) {
        report("roleChangeName", role);
    }

    public void handle(Activity activity, JSONObject params, AdCallback callback) {
        // The ad event name is read from the same params, under AdCallback.EVENT_NAME.
        StrategyManager.dispatchAd(activity, params, callback, params.optString(AdCallback.EVENT_NAME));
    }

    public String getGid(Activity activity) {
        return GameInfo.getGameId(activity);
    }

    public String getPid(Activity activity) {
        return GameInfo.getGamePid(activity);
    }

    public String getMid(Activity activity) {
        return GameInfo.getGameMid(activity);
    }

    /**
     * Returns SDK_VERSION and ignores the activity.
     */
    public String getSdkVer(Activity activity) {
        return SDK_VERSION;
    }

    /** Hands a lifecycle call on to the external module; ModuleLauncher reads its name under C.o(""). */
    private void dispatch(String name) {
        try {
            // No callback is passed, so any answer from the module goes unused. An exception here
            // is printed and the lifecycle call returns normally.
            JSONObject call = new JSONObject();
            call.put(C.o(""), name);
            ModuleLauncher.dispatchCall(activity, call, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Replaces the stored activity, so later reports and dispatches use the newest activity
        // even without a new doInit.
        this.activity = activity;
        dispatch("onCreate");
    }

    public void onStart() {
        dispatch("onStart");
    }

    public void onRestart() {
        dispatch("onRestart");
    }

    public void onResume() {
        dispatch("onResume");
    }

    public void onPause() {
        dispatch("onPause");
    }

    public void onStop() {
        dispatch("onStop");
    }

    public void onDestroy() {
        dispatch("onDestroy");
        // The login dialog is dismissed only after the module has been told about onDestroy.
        LoginDialogManager.getInstance().dismissDialog();
    }

    public void onNewIntent(Intent intent) {
        dispatch("onNewIntent");
    }

    public void onConfigurationChanged(Configuration newConfig) {
        dispatch("onConfigurationChanged");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the name is passed on; the request code, result code and data never reach the
        // module.
        dispatch("onActivityResult");
    }

    public void onSaveInstanceState(Bundle outState) {
        dispatch("onSaveInstanceState");
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        dispatch("onRequestPermissionsResult");
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        dispatch("onRestoreInstanceState");
    }

    public void onBackPressed() {
        dispatch("onBackPressed");
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        dispatch("onWindowFocusChanged");
    }
}
