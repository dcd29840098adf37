/*
 * Click handler that flips the eye icon between its selected and unselected images on each tap. It
 * changes only the icon, not any field's masking.
 */
package com.common.sdk.m.confuse.login2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

final class PasswordToggleListener implements View.OnClickListener {
   final Context context;
   final ImageView eyeIcon;

   PasswordToggleListener(Context context, ImageView eyeIcon) {
      this.context = context;
      this.eyeIcon = eyeIcon;
   }

   @Override
   public void onClick(View view) {
      LoginUtils.setPasswordVisible(this.context, this.eyeIcon, !this.eyeIcon.isSelected());
   }
}
