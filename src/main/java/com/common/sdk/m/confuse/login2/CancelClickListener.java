/*
 * Negative-button handler of the agreement dialog; it only closes the dialog, so no login starts.
 */
package com.common.sdk.m.confuse.login2;

import android.view.View;

import com.common.sdk.m.confuse.dialog.ConfirmDialog;

final class CancelClickListener implements View.OnClickListener {
   final ConfirmDialog dialog;

   CancelClickListener(ConfirmDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view) {
      this.dialog.dismiss();
   }
}
