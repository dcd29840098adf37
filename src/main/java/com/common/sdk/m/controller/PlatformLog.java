/*
 * Owns one PlatformLogCore: init builds the core for a context, and calling init again replaces
 * it.
 */
package com.common.sdk.m.controller;

import android.content.Context;

public class PlatformLog {
    private PlatformLogCore core;

    public void init(Context context) {
        core = new PlatformLogCore(context);
    }

    /** null until the SDK is initialised. */
    public PlatformLogCore getPlatformLogCore() {
        return core;
    }
}
