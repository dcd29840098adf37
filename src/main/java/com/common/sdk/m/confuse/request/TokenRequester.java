/*
 * Second half of a login. requestToken trades the uid and ticket of a sign-in answer for a token
 * answer, and handleLoginResult turns that token answer into stored state and a Bundle for the
 * game. Both read the JSON object under data and stop at the first required field that is missing,
 * reporting a failure instead of throwing.
 */
package com.common.sdk.m.confuse.request;

import android.content.Context;
import android.os.Bundle;

import com.common.sdk.framework.http.HttpCallBack;
import com.common.sdk.framework.http.HttpSender;
import com.common.sdk.framework.interfaces.SdkResultCallback;
import com.common.sdk.m.confuse.account.AccountDao;
import com.common.sdk.m.confuse.account.AccountInfo;
import com.common.sdk.m.confuse.info.GameInfo;
import com.common.sdk.m.confuse.login.LoginDialogManager;
import com.common.sdk.m.confuse.login2.LoginUtils;
import com.common.sdk.m.confuse.store.LoginStateStore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class TokenRequester {
    private final Context context;

    public TokenRequester(Context context) {
        this.context = context;
    }

    /** Asks the server for the token of the user that a sign-in answer names. */
    public void requestToken(String loginAnswer, HttpCallBack callback) {
        Map<String, String> params = new HashMap<>();
        try {
            // The answer must be JSON with a data object holding uid and ticket:
            // {"data":{"uid":"guest1","ticket":"t"}} posts uid=guest1 and ticket=t to /user/token.
            JSONObject data = new JSONObject(loginAnswer).getJSONObject("data");
            params.put("uid", data.getString("uid"));
            params.put("ticket", data.getString("ticket"));
        } catch (Exception e) {
            callback.onFail(-1, "bad login answer: " + loginAnswer);
            return;
        }
        new HttpSender(context).post("/user/token", params, callback);
    }

    /**
     * Ends a login: on a token answer saves the token, the account and the login state (unless
     * the caller saved it already), closes the login dialog and hands the user's data on.
     */
    public void handleLoginResult(String answer, String type, boolean stateSaved, boolean autoLogin, SdkResultCallback callback) {
        // Every field of data is copied into the Bundle as a string, so numbers arrive as text:
        // {"uid":"guest1","level":3} gives uid "guest1" and level "3".
        Bundle user = new Bundle();
        JSONObject data;
        try {
            data = new JSONObject(answer).getJSONObject("data");
            Iterator<String> it = data.keys();
            while (it.hasNext()) {
                String key = it.next();
                user.putString(key, data.optString(key));
            }
            // token is the one required field. Without it the catch reports a failure after the
            // Bundle was partly filled but before anything is saved.
            GameInfo.setUserToken(context, data.getString("token"));
        } catch (Exception e) {
            // A failure shows a toast and calls onFail with "-1", leaving the login dialog open.
            LoginUtils.showToast(context, "Login failed: " + answer);
            callback.onFail("-1");
            return;
        }
        // optString never throws, so a missing uid or username still saves a row rather than
        // failing the login.
        new AccountDao(context).saveAccount(new AccountInfo(data.optString("uid"), data.optString("username")));
        // Callers that already stored the logged-in flag pass stateSaved as true to skip this
        // write.
        if (!stateSaved) {
            LoginStateStore.setLoggedIn(context, true);
        }
        // The dialog is dismissed before onSuccess, so the game's callback runs with it already
        // closed and no cancel code follows.
        LoginDialogManager.getInstance().dismissDialog();
        callback.onSuccess(user);
    }
}
