/*
 * Sends platform events to the SDK server through MReqPublic with the context it was built with;
 * the package-private constructor leaves its creation to PlatformLog.
 */
package com.common.sdk.m.controller;

import android.content.Context;

import com.common.sdk.m.http.MReqPublic;

import org.json.JSONObject;

public class PlatformLogCore {
    private final Context context;

    PlatformLogCore(Context context) {
        this.context = context;
    }

    /** Reports that a rewarded ad was watched. */
    public void LogRewarded() {
        MReqPublic.report2Server(context, "rewarded", new JSONObject());
    }
}
