/*
 * Shared helpers for the public SDK. log forwards to the debug switch, and the callback overloads
 * build a JSON result with a code under KEY_CODE and an optional msg, delivered either on the
 * calling thread or posted to the main thread.
 */
package com.common.sdk.open.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.common.sdk.m.confuse.debug.DebugConfig;
import com.common.sdk.open.interfaces.CommonCallback;

import org.json.JSONObject;

public class OUtils {
    /** Every reader of a callback's result reads its code under this key. */
    public static final String KEY_CODE = C.o("");

    public static void log(String msg) {
        DebugConfig.log(msg);
    }

    public static void callback(CommonCallback callback, int code) {
        callback(callback, code, null);
    }

    public static void callback(CommonCallback callback, int code, String msg) {
        // A null callback is ignored, so callers can pass one without checking it.
        if (callback == null) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put(KEY_CODE, code);
            // putOpt skips a null msg, so the result then holds only the code.
            result.putOpt("msg", msg);
        } catch (Exception e) {
            // On a JSON error the callback still runs with whatever had been put.
            e.printStackTrace();
        }
        callback.callback(result);
    }

    /** Answers on the main thread. */
    public static void callback(final CommonCallback callback, final int code, final String msg, Context context) {
        // Always posted, even from the main thread, so the callback runs after the current task
        // finishes and not inside this call.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback(callback, code, msg);
            }
        });
    }
}
