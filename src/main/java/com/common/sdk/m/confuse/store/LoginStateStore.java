/*
 * Keeps whether a user is logged in as an int in the preferences file that GameInfo uses: 1 means
 * logged in, and any other or absent value reads as logged out.
 */
package com.common.sdk.m.confuse.store;

import android.content.Context;

import com.common.sdk.framework.utils.SpUtils;
import com.common.sdk.m.confuse.info.GameInfo;

public class LoginStateStore {
    public static void setLoggedIn(Context context, boolean loggedIn) {
        SpUtils.putInt(context, GameInfo.FILE, "logged_in", loggedIn ? 1 : 0);
    }

    public static boolean isLoggedIn(Context context) {
        return SpUtils.getInt(context, GameInfo.FILE, "logged_in", 0) == 1;
    }
}
