/*
 * Wraps an AdCallback so that each distinct result code is processed once per instance. It is sent
 * through StrategyManager.sendRequest and passed to the delegate unless it is in
 * StrategyManager.adTypeIds; code 7 also logs a reward with the platform log core.
 */
package com.common.sdk.confuse.adapter;

import android.app.Activity;

import com.common.sdk.m.CommonSdk;
import com.common.sdk.m.controller.PlatformLogCore;
import com.common.sdk.open.interfaces.AdCallback;
import com.common.sdk.open.utils.C;
import com.common.sdk.open.utils.OUtils;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

final class RewardCallback implements AdCallback {
    final Activity activity;
    final JSONObject params;
    final AdCallback delegate;
    Set<Integer> reportedCodes;

    RewardCallback(Activity activity, JSONObject params, AdCallback delegate) {
        this.activity = activity;
        this.params = params;
        this.delegate = delegate;

        reportedCodes = new HashSet<>();
    }

    @Override
    public void callback(JSONObject result) {
        // optInt gives 0 when the field is missing, so such results share code 0; codes 3, 3, 7
        // handle 3 once, drop the second 3, then handle 7.
        int code = result.optInt(C.o(""));

        // Each code is handled only once
        if (reportedCodes.contains(code)) {
            OUtils.log(C.o("") + code);
            return;
        }
        reportedCodes.add(code);

        StrategyManager.sendRequest(activity, params, result);

        if (!StrategyManager.adTypeIds.contains(code)) {
            OUtils.log(C.o("") + code);

            delegate.callback(result);
        }

        if (code == 7) {
            PlatformLogCore core = CommonSdk.getInstance().platformLog.getPlatformLogCore();
            if (core != null) {
                core.LogRewarded();
            }
        }
    }
}
