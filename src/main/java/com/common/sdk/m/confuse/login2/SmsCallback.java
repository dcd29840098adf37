/*
 * Middle step of the quick login. A reply is sent through the same TokenRequester a second time
 * and continues in BindCallback; a failure shows the message and reopens the login dialog.
 */
package com.common.sdk.m.confuse.login2;

import com.common.sdk.framework.http.HttpCallBack;
import com.common.sdk.m.confuse.login.LoginDialogManager;

class SmsCallback implements HttpCallBack {
   final QuickLoginCallback outer;

   SmsCallback(QuickLoginCallback outer) {
      this.outer = outer;
   }

   @Override
   public void onFail(int code, String message) {
      LoginUtils.showToast(this.outer.context, message);
      LoginDialogManager.getInstance().showDialog(this.outer.context, this.outer.callback, false);
   }

   @Override
   public void onSuccess(String response) {
      this.outer.client.requestToken(response, new BindCallback(this));
   }
}
