/*
 * Opens a URL in whatever app handles ACTION_VIEW; FLAG_ACTIVITY_NEW_TASK lets a context that is
 * not an Activity start it.
 */
package com.common.sdk.m.confuse.tool;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UrlOpener {
    public static void open(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
