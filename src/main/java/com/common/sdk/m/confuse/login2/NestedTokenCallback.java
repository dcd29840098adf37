/*
 * Last step of the third-party login chain. It adds one fixed field to the reply's data object and
 * passes the reply to the session's handleLoginResult with the session's result callback.
 */
package com.common.sdk.m.confuse.login2;

import com.common.sdk.framework.http.HttpCallBack;
import com.common.sdk.open.utils.C;

import org.json.JSONObject;

class NestedTokenCallback implements HttpCallBack {
   final LoginCallback outer;

   NestedTokenCallback(LoginCallback outer) {
      this.outer = outer;
   }

   @Override
   public void onFail(int code, String message) {
      LoginUtils.showToast(this.outer.outer.context, message);
   }

   @Override
   public void onSuccess(String response) {
      try {
         JSONObject obj = new JSONObject(response);
         JSONObject data = obj.optJSONObject(C.o(""));
         if (data != null) {
            data.put(C.o(""), C.o(""));
            // The reply is rewritten only when data is an object. A reply that isn't JSON, or has
            // no such object, is passed on unchanged.
            response = obj.toString();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.outer.outer.session.getTokenRequester().handleLoginResult(response, C.o(""), false, false, this.outer.outer.session.getResultCallback());
   }
}
