/*
 * Returns a fresh random UUID string on each call, and looks up resource ids by name in the app's
 * own package, giving 0 when none matches.
 */
package com.common.sdk.framework.utils;

import android.content.Context;

import java.util.UUID;

public class CommonUtil {
    public static String getUniqueID() {
        return UUID.randomUUID().toString();
    }

    public static int getResourcesID(String name, String type, Context context) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
