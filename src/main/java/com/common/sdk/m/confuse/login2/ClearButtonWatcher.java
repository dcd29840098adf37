package com.common.sdk.m.confuse.login2;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;

final class ClearButtonWatcher implements TextWatcher {
   final EditText field;
   final Context context;
   final ImageView clearButton;

   ClearButtonWatcher(EditText field, Context context, ImageView clearButton) {
      this.field = field;
      this.context = context;
      this.clearButton = clearButton;
   }

   @Override
   public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
   }

   @Override
   public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
   }

   @Override
   public void afterTextChanged(Editable editable) {
      try {
         this.field.removeTextChangedListener(this);
         LoginUtils.setPasswordVisible(this.context, this.clearButton, false);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
