/*
 * Debug logging switch: log writes to Logcat under the tag CommonSdk only while enabled is true.
 */
package com.common.sdk.m.confuse.debug;

import android.util.Log;

public class DebugConfig {
    public static boolean enabled = false;

    public static void log(String msg) {
        if (enabled) {
            Log.d("CommonSdk", String.valueOf(msg));
        }
    }
}
