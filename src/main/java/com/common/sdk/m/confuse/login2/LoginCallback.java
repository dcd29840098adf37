/*
 * Second step of the third-party login chain. The OauthCallback reply is sent for a token, and the
 * answer continues in NestedTokenCallback; a failure only shows the message.
 */
package com.common.sdk.m.confuse.login2;

import com.common.sdk.framework.http.HttpCallBack;

class LoginCallback implements HttpCallBack {
   final OauthCallback outer;

   LoginCallback(OauthCallback outer) {
      this.outer = outer;
   }

   @Override
   public void onFail(int code, String message) {
      LoginUtils.showToast(this.outer.context, message);
   }

   @Override
   public void onSuccess(String response) {
      this.outer.session.getTokenRequester().requestToken(response, new NestedTokenCallback(this));
   }
}
