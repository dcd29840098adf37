/*
 * The login dialog that LoginDialogManager shows. Guest login first opens the agreement dialog,
 * third-party login starts LoginUtils.oauthLogin in the hosting Activity, and any cancel reports a
 * cancel code through the result callback. The dialog builds one TokenRequester for its context
 * and passes itself to LoginUtils, so those flows can reach the requester and the callback through
 * the two getters.
 */
package com.common.sdk.m.confuse.login2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.common.sdk.framework.interfaces.SdkResultCallback;
import com.common.sdk.m.confuse.request.TokenRequester;
import com.common.sdk.m.model.constant.MsdkConstant;

/** The login dialog, built in code: guest login, third-party login and close. */
public class LoginDialog extends Dialog {
   private final SdkResultCallback resultCallback;
   private final TokenRequester tokenRequester;

   public LoginDialog(final Context context, SdkResultCallback callback, final boolean switching) {
      super(context);
      this.resultCallback = callback;
      this.tokenRequester = new TokenRequester(context);
      LinearLayout layout = new LinearLayout(context);
      layout.setOrientation(LinearLayout.VERTICAL);
      addButton(layout, "Guest login", new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            LoginUtils.showAgreementDialog(context, LoginDialog.this);
         }
      });
      addButton(layout, "Third-party login", new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // The context must be an Activity here, or the cast throws ClassCastException.
            LoginUtils.oauthLogin((Activity) context, LoginDialog.this);
         }
      });
      addButton(layout, "Close", new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // cancel, unlike dismiss, runs the OnCancelListener below, so Close reports a cancel
            // code; a back press cancels the same way because a Dialog is cancelable by default.
            cancel();
         }
      });
      setContentView(layout);
      setOnCancelListener(new DialogInterface.OnCancelListener() {
         @Override
         public void onCancel(DialogInterface dialog) {
            // Only cancels reach this listener; a successful login closes the dialog with dismiss,
            // so it reports no cancel. switching picks code 1002 for a switch and 1001 for a
            // login.
            resultCallback.onFail(switching ? MsdkConstant.CALLBACK_SWITCH_CANCEL : MsdkConstant.CALLBACK_LOGIN_CANCEL);
         }
      });
   }

   /**
    * Buttons stack top to bottom in call order, each built from the layout's context.
    */
   private static void addButton(LinearLayout layout, String text, View.OnClickListener listener) {
      Button button = new Button(layout.getContext());
      button.setText(text);
      button.setOnClickListener(listener);
      layout.addView(button);
   }

   public TokenRequester getTokenRequester() {
      return tokenRequester;
   }

   public SdkResultCallback getResultCallback() {
      return resultCallback;
   }
}
