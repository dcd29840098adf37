/*
 * Builds the form parameters for the three sign-in requests and posts each through one HttpSender
 * made for the given context. Each answer goes straight to the caller's HttpCallBack, and
 * TokenRequester.requestToken reads the uid and ticket from it.
 */
package com.common.sdk.m.confuse.request;

import android.content.Context;

import com.common.sdk.framework.http.HttpCallBack;
import com.common.sdk.framework.http.HttpSender;

import java.util.HashMap;
import java.util.Map;

/** The sign-in requests; each answers the user and a ticket for TokenRequester. */
public class LoginRequester {
    private final HttpSender sender;

    public LoginRequester(Context context) {
        sender = new HttpSender(context);
    }

    public void thirdPartyLogin(String platform, String accessToken, HttpCallBack callback) {
        Map<String, String> params = new HashMap<>();
        params.put("platform", platform);
        params.put("access_token", accessToken);
        sender.post("/user/oauth", params, callback);
    }

    /**
     * uniqueId goes in as the device field, so the same device gets the same guest back; the login
     * tests get guest1 on both of two logins.
     */
    public void guestLogin(String uniqueId, HttpCallBack callback) {
        Map<String, String> params = new HashMap<>();
        params.put("device", uniqueId);
        sender.post("/user/guest", params, callback);
    }

    public void tokenLogin(String token, HttpCallBack callback) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        sender.post("/user/quick", params, callback);
    }
}
