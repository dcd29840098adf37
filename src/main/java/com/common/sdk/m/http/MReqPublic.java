/*
 * Posts one event to /report. The caller's JSON fields become form fields, and then the event
 * name, the game ids and the stored user token are added. The outcome is only logged, never
 * returned, so callers get no sign of success or failure.
 */
package com.common.sdk.m.http;

import android.content.Context;

import com.common.sdk.framework.http.HttpCallBack;
import com.common.sdk.framework.http.HttpSender;
import com.common.sdk.m.confuse.info.GameInfo;
import com.common.sdk.open.utils.OUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class MReqPublic {
    /** Reports an event with the fields of json to the SDK server. */
    public static void report2Server(Context context, final String event, JSONObject json) {
        Map<String, String> params = new HashMap<>();
        // Each value is sent as text through optString; a nested object goes as its JSON text.
        Iterator<String> it = json.keys();
        while (it.hasNext()) {
            String key = it.next();
            params.put(key, json.optString(key));
        }
        // These four are put after the caller's fields, so they win on a clash: json {"gid":"x"}
        // still sends the manifest's gid.
        params.put("event", event);
        params.put("gid", GameInfo.getGameId(context));
        params.put("pid", GameInfo.getGamePid(context));
        params.put("token", GameInfo.getUserToken(context));
        // event is final so that the anonymous callback can use it in its log lines.
        new HttpSender(context).post("/report", params, new HttpCallBack() {
            @Override
            public void onFail(int code, String error) {
                OUtils.log(event + " report failed: " + code + " " + error);
            }

            @Override
            public void onSuccess(String data) {
                OUtils.log(event + " reported: " + data);
            }
        });
    }
}
