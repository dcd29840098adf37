/*
 * Handles the init report's reply after checkLogin. It either just closes the loading dialog,
 * hands an oauth token to the quick login, or closes the loading dialog and falls back to the
 * login dialog. The loading dialog stays open only on the quick-login path.
 */
package com.common.sdk.m.confuse.login2;

import android.content.Context;
import android.text.TextUtils;

import com.common.sdk.framework.interfaces.SdkResultCallback;
import com.common.sdk.framework.view.loading.LoadingDialog;
import com.common.sdk.m.confuse.debug.DebugConfig;
import com.common.sdk.m.confuse.login.LoginDialogManager;
import com.common.sdk.open.interfaces.CommonCallback;
import com.common.sdk.open.utils.C;

import org.json.JSONObject;

final class CheckCallback implements CommonCallback {
   final LoadingDialog loading;
   final Context context;
   final SdkResultCallback callback;

   CheckCallback(LoadingDialog loading, Context context, SdkResultCallback callback) {
      this.loading = loading;
      this.context = context;
      this.callback = callback;
   }

   @Override
   public void callback(JSONObject status) {
      DebugConfig.log(C.o("") + status);
      // A missing code reads as 0, which ends in the fallback branch.
      int code = status.optInt(C.o(""));
      // Code 4 only closes the loading dialog, and no login dialog is shown.
      if (code == 4) {
         this.loading.dismiss();
      } else {
         if (code == 1) {
            String data = status.optString(C.o(""));

            try {
               JSONObject oauth = new JSONObject(data);
               String oauthToken = oauth.optString(C.o(""));
               // A code of 1 with an empty token, or with a data string that does not parse, drops
               // through to the fallback below.
               if (!TextUtils.isEmpty(oauthToken)) {
                  LoginDialogManager.getInstance().dismissDialog();
                  LoginUtils.requestQuickLogin(this.context, oauthToken, this.callback);
                  return;
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         this.loading.dismiss();
         LoginDialogManager.getInstance().showDialog(this.context, this.callback, false);
      }
   }
}
