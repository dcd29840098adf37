/*
 * Turns an HTTP response into a CommonCallback result: code 1 when the body's JSON status is 200,
 * otherwise code 2 with the server message, the transport error, or a fixed message when parsing
 * fails.
 */
package com.common.sdk.confuse.adapter;

import com.common.sdk.framework.http.HttpCallBack;
import com.common.sdk.open.interfaces.CommonCallback;
import com.common.sdk.open.utils.C;
import com.common.sdk.open.utils.OUtils;

import org.json.JSONObject;

final class ResponseCallback implements HttpCallBack {
    final CommonCallback callback;

    ResponseCallback(CommonCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFail(int code, String error) {
        OUtils.callback(callback, 2, error);
    }

    @Override
    public void onSuccess(String data) {
        try {
            JSONObject resp = new JSONObject(data);
            // getInt and getString throw when a field is missing or mistyped, so such bodies fall
            // to the catch and report code 2.
            int code = resp.getInt(C.o(""));
            String msg = resp.getString(C.o(""));

            if (code == 200) {
                OUtils.callback(callback, 1);
            } else {
                OUtils.callback(callback, 2, msg);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            OUtils.callback(callback, 2, C.o(""));
        }
    }
}
