/*
 * Positive-button handler of the agreement dialog. It closes the dialog and then starts the guest
 * login with the stored session, so accepting the agreement is what starts a device-id login.
 */
package com.common.sdk.m.confuse.login2;

import android.content.Context;
import android.view.View;

import com.common.sdk.m.confuse.dialog.ConfirmDialog;

final class AgreeClickListener implements View.OnClickListener {
   final ConfirmDialog dialog;
   final Context context;
   final LoginDialog session;

   AgreeClickListener(ConfirmDialog dialog, Context context, LoginDialog session) {
      this.dialog = dialog;
      this.context = context;
      this.session = session;
   }

   @Override
   public void onClick(View view) {
      this.dialog.dismiss();
      LoginUtils.loginWithUniqueId(this.context, this.session);
   }
}
