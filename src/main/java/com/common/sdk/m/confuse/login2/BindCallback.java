/*
 * Last step of the quick-login chain, reached from QuickLoginCallback through SmsCallback. It
 * reads the context, callback and client through two outer links.
 */
package com.common.sdk.m.confuse.login2;

import com.common.sdk.framework.http.HttpCallBack;
import com.common.sdk.m.confuse.login.LoginDialogManager;
import com.common.sdk.m.confuse.store.LoginStateStore;
import com.common.sdk.open.utils.C;

class BindCallback implements HttpCallBack {
   final SmsCallback outer;

   BindCallback(SmsCallback outer) {
      this.outer = outer;
   }

   @Override
   public void onFail(int code, String message) {
      // On failure the message is shown and the login dialog opens again, so the user can fall
      // back to a manual login.
      LoginUtils.showToast(this.outer.outer.context, message);
      LoginDialogManager.getInstance().showDialog(this.outer.outer.context, this.outer.outer.callback, false);
   }

   @Override
   public void onSuccess(String response) {
      // The logged-in flag is stored before the result is handed on.
      LoginStateStore.setLoggedIn(this.outer.outer.context, true);
      this.outer.outer.client.handleLoginResult(response, C.o(""), true, false, this.outer.outer.callback);
   }
}
