/*
 * Reports the game's start to the server and turns the HTTP reply into the code-and-message form
 * that the SDK's callbacks use.
 */
package com.common.sdk.confuse.adapter;

import android.content.Context;

import com.common.sdk.framework.http.HttpCallBack;
import com.common.sdk.framework.http.HttpSender;
import com.common.sdk.m.CommonSdk;
import com.common.sdk.m.confuse.info.GameInfo;
import com.common.sdk.open.interfaces.CommonCallback;
import com.common.sdk.open.utils.OUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ConfigBridge {
    /** The init report: code 1 with the answer's data as the message, else code 2 and the error. */
    public static void reportInit(Context context, final CommonCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", GameInfo.getGameId(context));
        params.put("pid", GameInfo.getGamePid(context));
        // String.valueOf yields the text null if gameKey is unset; CommonSdk.doInit sets it before
        // this runs.
        params.put("game_key", String.valueOf(CommonSdk.getInstance().gameKey));
        new HttpSender(context).post("/sdk/init", params, new HttpCallBack() {
            @Override
            public void onFail(int code, String error) {
                // onFail covers any status other than 200, including -1 when no status was read at
                // all.
                OUtils.callback(callback, 2, error);
            }

            @Override
            public void onSuccess(String data) {
                try {
                    // Only the nested data object goes on, as text, and CommonSdk.doInit parses it
                    // again for the strategies.
                    OUtils.callback(callback, 1, new JSONObject(data).getJSONObject("data").toString());
                } catch (Exception e) {
                    // A body that is not JSON, or that lacks a data object, also counts as a
                    // failure.
                    OUtils.callback(callback, 2, "bad init answer: " + data);
                }
            }
        });
    }
}
