/*
 * Reads the game's identifiers from the application's manifest meta-data and keeps the user's
 * login token in the preferences file named by FILE. Meta-data lookups never throw for a missing
 * key, a missing meta-data block or a missing package; each falls back to a default result
 * instead.
 */
package com.common.sdk.m.confuse.info;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.common.sdk.framework.utils.SpUtils;

public class GameInfo {
    /**
     * Preferences file shared with LoginStateStore; a value stored under another file name would
     * not be read here.
     */
    public static final String FILE = "common_sdk";

    /** A manifest meta-data setting of the application, as text ("" when absent). */
    public static String getMetaData(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the application declares no meta-data at all. A value of any
            // type becomes text, so a manifest value of 1001, which Android keeps as an Integer,
            // comes back as "1001".
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getGameId(Context context) {
        return getMetaData(context, "gid");
    }

    public static String getGamePid(Context context) {
        return getMetaData(context, "pid");
    }

    public static String getGameMid(Context context) {
        return getMetaData(context, "mid");
    }

    /**
     * The token that TokenRequester stores after a login.
     */
    public static String getUserToken(Context context) {
        return SpUtils.getString(context, FILE, "token", "");
    }

    public static void setUserToken(Context context, String token) {
        SpUtils.putString(context, FILE, "token", token);
    }
}
