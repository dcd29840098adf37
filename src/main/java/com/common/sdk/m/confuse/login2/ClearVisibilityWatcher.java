package com.common.sdk.m.confuse.login2;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** Shows the clear button while the field has text. */
final class ClearVisibilityWatcher implements TextWatcher {
   final View clearButton;

   ClearVisibilityWatcher(View clearButton) {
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
      this.clearButton.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
   }
}
