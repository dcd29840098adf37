/*
 * Stores the application and fills the static settings other classes read: the device id, the
 * server address from sdk_server metadata, and the loaded strategies. It must run before any
 * request, since HttpSender puts relative paths after SdkParams.serverUrl.
 */
package com.common.sdk;

import android.app.Application;
import android.provider.Settings;

import com.common.sdk.confuse.adapter.ActivityBridge;
import com.common.sdk.confuse.adapter.StrategyManager;
import com.common.sdk.m.confuse.info.GameInfo;
import com.common.sdk.m.confuse.request.SdkParams;

public class CommonSdkApplication {
    public static Application application;

    public static void initApplication(Application app) {
        application = app;
        ActivityBridge.deviceId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        SdkParams.serverUrl = GameInfo.getMetaData(app, "sdk_server");
        StrategyManager.loadStrategies(app);
    }
}
