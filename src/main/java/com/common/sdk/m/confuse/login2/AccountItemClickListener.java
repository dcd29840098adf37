/*
 * Fills the login form from a tapped row of the saved-account popup. The popup closes, the account
 * field gets that row's account, and the name field, if one was given, gets the row's user name.
 */
package com.common.sdk.m.confuse.login2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.common.sdk.m.confuse.account.AccountInfo;

import java.util.List;

final class AccountItemClickListener implements AdapterView.OnItemClickListener {
   final PopupWindow popup;
   final EditText accountField;
   /**
    * This is the list the popup's adapter shows, so a click position indexes straight into it.
    */
   final List<AccountInfo> accounts;
   final EditText nameField;

   AccountItemClickListener(PopupWindow popup, EditText accountField, List<AccountInfo> accounts, EditText nameField) {
      this.popup = popup;
      this.accountField = accountField;
      this.accounts = accounts;
      this.nameField = nameField;
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      try {
         this.popup.dismiss();
         this.accountField.setText(this.accounts.get(position).getAccount());
         // This is null for the popup of accounts without a user name.
         if (this.nameField != null) {
            this.nameField.setText(this.accounts.get(position).getUserName());
         }
      } catch (Exception e) {
         // A failure such as a position past the end of the list is printed and dropped, after the
         // popup has already closed.
         e.printStackTrace();
      }
   }
}
