/*
 * Reads and writes single int and string values in named private preference files, opening the
 * file by name on each call.
 */
package com.common.sdk.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** SharedPreferences by file and key. */
public class SpUtils {
    private static SharedPreferences sp(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String file, String key, int defValue) {
        return sp(context, file).getInt(key, defValue);
    }

    public static void putInt(Context context, String file, String key, int value) {
        // apply writes in the background and returns at once, yet a later get on the same file
        // already sees the new value.
        sp(context, file).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String file, String key, String defValue) {
        return sp(context, file).getString(key, defValue);
    }

    public static void putString(Context context, String file, String key, String value) {
        sp(context, file).edit().putString(key, value).apply();
    }
}
