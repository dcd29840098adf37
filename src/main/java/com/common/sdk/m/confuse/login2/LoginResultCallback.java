/*
 * Receives the result of the activity started by oauthLogin and reports it to the server. On
 * success it passes the token to requestLogin; any other outcome only shows a toast.
 */
package com.common.sdk.m.confuse.login2;

import android.app.Activity;
import android.text.TextUtils;

import com.common.sdk.m.http.MReqPublic;
import com.common.sdk.open.interfaces.CommonCallback;
import com.common.sdk.open.utils.C;
import com.common.sdk.open.utils.OUtils;

import org.json.JSONObject;

final class LoginResultCallback implements CommonCallback {
   final Activity activity;
   final LoginDialog session;

   LoginResultCallback(Activity activity, LoginDialog session) {
      this.activity = activity;
      this.session = session;
   }

   @Override
   public void callback(JSONObject status) {
      OUtils.log(C.o("") + status.toString());
      MReqPublic.report2Server(this.activity, C.o(""), status);
      // A missing code reads as -5, so it falls to the last branch.
      int code = status.optInt(C.o(""), -5);
      int resultCode = status.optInt(C.o(""));
      String oauthToken = status.optString(C.o(""));
      // All three must hold: code 0, result 1 and a non-empty token. Otherwise a toast is picked,
      // with -2 and -4 each having their own message.
      if (code == 0 && resultCode == 1 && !TextUtils.isEmpty(oauthToken)) {
         LoginUtils.requestLogin(this.activity, oauthToken, this.session);
      } else if (code == -2) {
         LoginUtils.showToast(this.activity, C.o(""));
      } else if (code == -4) {
         LoginUtils.showToast(this.activity, C.o(""));
      } else {
         LoginUtils.showToast(this.activity, C.o(""));
      }
   }
}
