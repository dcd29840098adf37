/*
 * One-shot watcher added by bindPasswordField. On the first edit of the prefilled password it
 * unregisters itself and switches the eye icon to its unselected image. Only the icon changes; the
 * field's masking is left as it is.
 */
package com.common.sdk.m.confuse.login2;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;

final class ClearButtonWatcher implements TextWatcher {
   final EditText field;
   final Context context;
   final ImageView eyeIcon;

   ClearButtonWatcher(EditText field, Context context, ImageView eyeIcon) {
      this.field = field;
      this.context = context;
      this.eyeIcon = eyeIcon;
   }

   @Override
   public void beforeTextChanged(CharSequence s, int start, int count, int after) {
   }

   @Override
   public void onTextChanged(CharSequence s, int start, int before, int count) {
   }

   @Override
   public void afterTextChanged(Editable editable) {
      try {
         // Removing itself first means later edits skip this reset.
         this.field.removeTextChangedListener(this);
         LoginUtils.setPasswordVisible(this.context, this.eyeIcon, false);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
