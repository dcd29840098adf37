/*
 * Clickable part of the agreement text. It opens the privacy-policy page, or shows a toast when no
 * URL is set, and draws itself underlined in a fixed color.
 */
package com.common.sdk.m.confuse.login2;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import com.common.sdk.m.confuse.request.SdkParams;
import com.common.sdk.m.confuse.tool.UrlOpener;
import com.common.sdk.open.utils.C;

final class PrivacyPolicySpan extends ClickableSpan {
   final Context context;

   PrivacyPolicySpan(Context context) {
      this.context = context;
   }

   @Override
   public void onClick(View view) {
      // The URL is read at click time, so a value set after setupAgreement still takes effect.
      if (TextUtils.isEmpty(SdkParams.privacyPolicyUrl)) {
         Toast.makeText(this.context, C.o(""), Toast.LENGTH_SHORT).show();
      } else {
         UrlOpener.open(this.context, SdkParams.privacyPolicyUrl);
      }
   }

   @Override
   public void updateDrawState(TextPaint ds) {
      super.updateDrawState(ds);
      ds.setUnderlineText(true);
      // Color.parseColor throws if this fixed string is not a valid color, which would break
      // drawing the agreement text.
      ds.setColor(Color.parseColor(C.o("")));
   }
}
