/*
 * First step of the guest login after guestLogin. A reply is sent to the session's token requester
 * and continues in TokenCallback, which reads the session and context from here; a failure only
 * toasts.
 */
package com.common.sdk.m.confuse.login2;

import android.content.Context;

import com.common.sdk.framework.http.HttpCallBack;

final class RegisterCallback implements HttpCallBack {
   final LoginDialog session;
   final Context context;

   RegisterCallback(LoginDialog session, Context context) {
      this.session = session;
      this.context = context;
   }

   @Override
   public void onFail(int code, String message) {
      LoginUtils.showToast(this.context, message);
   }

   @Override
   public void onSuccess(String response) {
      this.session.getTokenRequester().requestToken(response, new TokenCallback(this));
   }
}
