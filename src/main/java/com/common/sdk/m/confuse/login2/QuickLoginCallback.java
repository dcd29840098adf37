/*
 * First step of the quick login. A tokenLogin reply goes to the shared TokenRequester and
 * continues in SmsCallback. It also holds the client, context and callback that SmsCallback and
 * BindCallback read through their outer fields.
 */
package com.common.sdk.m.confuse.login2;

import android.content.Context;

import com.common.sdk.framework.http.HttpCallBack;
import com.common.sdk.framework.interfaces.SdkResultCallback;
import com.common.sdk.m.confuse.login.LoginDialogManager;
import com.common.sdk.m.confuse.request.TokenRequester;

final class QuickLoginCallback implements HttpCallBack {
   final TokenRequester client;
   final Context context;
   final SdkResultCallback callback;

   QuickLoginCallback(TokenRequester client, Context context, SdkResultCallback callback) {
      this.client = client;
      this.context = context;
      this.callback = callback;
   }

   @Override
   public void onFail(int code, String msg) {
      // A failure shows the message and reopens the login dialog, as every step of this chain
      // does.
      LoginUtils.showToast(this.context, msg);
      LoginDialogManager.getInstance().showDialog(this.context, this.callback, false);
   }

   @Override
   public void onSuccess(String response) {
      this.client.requestToken(response, new SmsCallback(this));
   }
}
