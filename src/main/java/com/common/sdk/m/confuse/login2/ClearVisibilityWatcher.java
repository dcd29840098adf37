/*
 * A TextWatcher that ties an input field's clear button to the field's content after each edit;
 * the two earlier callbacks do nothing.
 */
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
   public void beforeTextChanged(CharSequence s, int start, int count, int after) {
   }

   @Override
   public void onTextChanged(CharSequence s, int start, int before, int count) {
   }

   @Override
   public void afterTextChanged(Editable editable) {
      // GONE rather than INVISIBLE frees the button's layout space; the watcher sets nothing
      // before the first edit, so the starting state comes from whoever binds it.
      this.clearButton.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
   }
}
