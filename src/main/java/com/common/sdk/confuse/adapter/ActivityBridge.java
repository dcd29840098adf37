/*
 * Passes activity requests straight to ModuleLauncher, and keeps the device id that
 * CommonSdkApplication sets at start-up.
 */
package com.common.sdk.confuse.adapter;

import android.app.Activity;

import com.common.sdk.open.interfaces.CommonCallback;

import org.json.JSONObject;

/** Starts an activity of the external module; ModuleLauncher carries the call. */
public class ActivityBridge {
    public static String deviceId;

    public static void dispatchActivity(Activity activity, JSONObject params, CommonCallback callback) {
        ModuleLauncher.dispatchCall(activity, params, callback);
    }
}
