/*
 * Static entry points for the login screens. Three login flows start here and run through chains
 * of HTTP callbacks: requestLogin and loginWithUniqueId end in the session's token requester, and
 * requestQuickLogin ends in a TokenRequester it creates itself. The remaining methods build UI:
 * the agreement dialog and text, the eye icon and password masking, and the saved-account popups,
 * which are built once and then toggled.
 */
package com.common.sdk.m.confuse.login2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.common.sdk.framework.interfaces.SdkResultCallback;
import com.common.sdk.framework.model.LocalStorage;
import com.common.sdk.framework.utils.CommonUtil;
import com.common.sdk.framework.utils.SpUtils;
import com.common.sdk.framework.view.loading.LoadingDialog;
import com.common.sdk.m.confuse.account.AccountDao;
import com.common.sdk.m.confuse.account.AccountInfo;
import com.common.sdk.confuse.adapter.ActivityBridge;
import com.common.sdk.confuse.adapter.ConfigBridge;
import com.common.sdk.m.confuse.dialog.ConfirmDialog;
import com.common.sdk.m.confuse.request.LoginRequester;
import com.common.sdk.m.confuse.request.TokenRequester;
import com.common.sdk.m.confuse.debug.DebugConfig;
import com.common.sdk.m.confuse.ui.AccountListAdapter;
import com.common.sdk.m.utils.text.TipTexts;
import com.common.sdk.open.utils.C;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LoginUtils {
   /**
    * The token goes to thirdPartyLogin, then OauthCallback and LoginCallback each call the
    * session's token requester before NestedTokenCallback runs handleLoginResult.
    */
   static void requestLogin(Context context, String accessToken, LoginDialog session) {
      LoginRequester requester = new LoginRequester(context);
      requester.thirdPartyLogin(C.o(""), accessToken, new OauthCallback(session, context));
   }

   /**
    * Finds the device id in order: the shared-preferences value, then LocalStorage, then a new id,
    * which is written to both stores. Example: if only LocalStorage holds the id, that id is
    * reused and nothing new is made.
    */
   static void loginWithUniqueId(Context context, LoginDialog session) {
      String tag = C.o("");
      LoginRequester requester = new LoginRequester(context);
      String uniqueId = SpUtils.getString(context, C.o(""), C.o(""), C.o(""));
      DebugConfig.log(tag + C.o("") + C.o("") + C.o("") + uniqueId);
      if (TextUtils.isEmpty(uniqueId)) {
         uniqueId = new LocalStorage(context).get(C.o(""));
         DebugConfig.log(tag + C.o("") + C.o("") + C.o("") + uniqueId);
      }

      if (TextUtils.isEmpty(uniqueId)) {
         uniqueId = CommonUtil.getUniqueID();
         SpUtils.putString(context, C.o(""), C.o(""), uniqueId);
         new LocalStorage(context).put(C.o(""), uniqueId);
         DebugConfig.log(tag + C.o("") + C.o("") + C.o("") + uniqueId);
      }

      requester.guestLogin(uniqueId, new RegisterCallback(session, context));
   }

   /**
    * No LoginDialog is passed here, so a new TokenRequester is made; QuickLoginCallback,
    * SmsCallback and BindCallback all use it.
    */
   static void requestQuickLogin(Context context, String oauth, final SdkResultCallback callback) {
      LoginRequester requester = new LoginRequester(context);
      final TokenRequester client = new TokenRequester(context);
      requester.tokenLogin(oauth, new QuickLoginCallback(client, context, callback));
   }

   public static void showAgreementDialog(Context context, final LoginDialog session) {
      final ConfirmDialog dialog = new ConfirmDialog(context);
      dialog.setTitle(TipTexts.agreementTitle).setMessage(TipTexts.agreementContent)
              .setPositiveButton(C.o(""), new AgreeClickListener(dialog, context, session))
              .setNegativeButton(C.o(""), new CancelClickListener(dialog))
         .show();
   }

   /**
    * Repeated calls on the same views add nothing twice. The listener is set only if none exists,
    * and the text only while tv_agreement is unselected. Any null argument only logs.
    */
   public static void setupAgreement(Context context, View rl_agreement, ImageView iv_check, TextView tv_agreement) {
      if (context != null && rl_agreement != null && iv_check != null && tv_agreement != null) {
         if (!iv_check.hasOnClickListeners()) {
            iv_check.setOnClickListener(new PasswordToggleListener(context, iv_check));
         }

         // the selected state marks that the agreement text was already set up
         if (!tv_agreement.isSelected()) {
            SpannableStringBuilder builder = new SpannableStringBuilder(C.o(""));
            // The spans cover characters 9 to 14 and 16 to 21 (ends exclusive), so the text must
            // be at least 22 characters or setSpan throws; new text needs new offsets.
            builder.setSpan(new UserAgreementSpan(context), 9, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new PrivacyPolicySpan(context), 16, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_agreement.setText(builder);
            tv_agreement.setHighlightColor(Color.TRANSPARENT);
            // LinkMovementMethod routes taps to the spans, and the transparent highlight above
            // hides the tap flash.
            tv_agreement.setMovementMethod(LinkMovementMethod.getInstance());
            tv_agreement.setSelected(true);
         }
      } else {
         DebugConfig.log(C.o(""));
      }
   }

   /**
    * Changes only the icon, not the password field's masking. The image is chosen from
    * isSelected() after it is set, so show=true gives the selected image.
    */
   public static void setPasswordVisible(Context context, ImageView eyeIcon, boolean show) {
      eyeIcon.setSelected(show);
      eyeIcon.setImageResource(
         CommonUtil.getResourcesID(
            C.o(eyeIcon.isSelected() ? "" : ""), C.o(""), context
         )
      );
   }

   /**
    * Sets both the icon and the field's masking from showPwd. The cursor end is clamped first:
    * with no selection, -1 on a 6-character field becomes 6.
    */
   public static void togglePasswordVisibility(Context context, boolean showPwd, ImageView showPwdImg, EditText et_pwd) {
      try {
         showPwdImg.setSelected(showPwd);
         showPwdImg.setImageResource(
            CommonUtil.getResourcesID(
               C.o(showPwdImg.isSelected() ? "" : ""), C.o(""), context
            )
         );
         int index = et_pwd.getSelectionEnd();
         if (index < 0 || index > et_pwd.length()) {
            index = et_pwd.length();
         }

         et_pwd.setTransformationMethod(showPwdImg.isSelected() ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
         // Changing the transformation method can move the cursor, so the saved position is put
         // back.
         et_pwd.setSelection(index);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public static void showToast(Context context, String msg) {
      if (context != null) {
         Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
      }
   }

   /**
    * Starts an external login activity with two request fields, one of them the device id, and the
    * result arrives in LoginResultCallback. A JSON error is printed and nothing starts.
    */
   public static void oauthLogin(Activity activity, LoginDialog session) {
      try {
         JSONObject params = new JSONObject();
         params.putOpt(C.o(""), C.o(""));
         // putOpt skips a null value, so a null device id leaves the field out.
         params.putOpt(C.o(""), ActivityBridge.deviceId);
         ActivityBridge.dispatchActivity(activity, params, new LoginResultCallback(activity, session));
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public static void checkLogin(Context context, SdkResultCallback callback) {
      LoadingDialog loading = new LoadingDialog(context);
      loading.setCancelable(true);
      loading.show();
      ConfigBridge.reportInit(context, new CheckCallback(loading, context, callback));
   }

   /**
    * With a null popup, saved accounts that have a user name are loaded and a popup is built; each
    * call then shows it or closes it. The caller must pass the returned popup back, and its list
    * is fixed when it is built.
    */
   public static PopupWindow showAccountPopup(Activity activity, PopupWindow accountPopup, View anchor, EditText accountField, EditText nameField) {
      if (accountPopup == null) {
         AccountDao dao = new AccountDao(activity);
         List<AccountInfo> allAccounts = dao.getAccounts(activity);
         List<AccountInfo> namedAccounts = new ArrayList<>();
         if (allAccounts != null) {
            for (int index = 0; index < allAccounts.size(); index++) {
               AccountInfo account = allAccounts.get(index);
               if (!TextUtils.isEmpty(account.getUserName())) {
                  namedAccounts.add(account);
               }
            }
         }

         accountPopup = buildPopup(activity, namedAccounts, anchor, accountField, nameField);
      }

      if (!accountPopup.isShowing()) {
         accountPopup.showAsDropDown(anchor);
      } else {
         accountPopup.dismiss();
      }

      return accountPopup;
   }

   /**
    * Same as showAccountPopup, but keeps accounts with an empty user name and passes no name
    * field, so a tap fills only the account field.
    */
   public static PopupWindow showNoNamePopup(Activity activity, PopupWindow accountPopup, View anchor, EditText accountField) {
      if (accountPopup == null) {
         AccountDao dao = new AccountDao(activity);
         List<AccountInfo> allAccounts = dao.getAccounts(activity);
         List<AccountInfo> unnamedAccounts = new ArrayList<>();
         if (allAccounts != null) {
            for (int index = 0; index < allAccounts.size(); index++) {
               AccountInfo account = allAccounts.get(index);
               if (TextUtils.isEmpty(account.getUserName())) {
                  unnamedAccounts.add(account);
               }
            }
         }

         accountPopup = buildPopup(activity, unnamedAccounts, anchor, accountField, null);
      }

      if (!accountPopup.isShowing()) {
         accountPopup.showAsDropDown(anchor);
      } else {
         accountPopup.dismiss();
      }

      return accountPopup;
   }

   private static PopupWindow buildPopup(Activity activity, List<AccountInfo> accountList, View anchor, EditText accountField, EditText nameField) {
      // The width is the anchor's width at build time. Focusable and outside-touchable with a
      // background lets a touch outside close the popup.
      PopupWindow accountPopup = new PopupWindow(anchor.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
      accountPopup.setFocusable(true);
      accountPopup.setOutsideTouchable(true);
      Drawable background = new BitmapDrawable(activity.getResources());
      accountPopup.setBackgroundDrawable(background);
      View accountView = null;
      // An empty list, which includes a null list from the dao, shows an inflated layout with no
      // click handling.
      if (accountList.isEmpty()) {
         accountView = LayoutInflater.from(activity)
                 .inflate(CommonUtil.getResourcesID(C.o(""), C.o(""), activity), null);
      } else {
         ListView listView = new ListView(activity);
         listView.setCacheColorHint(Color.WHITE);
         listView.setFocusable(false);
         listView.setDivider(null);
         listView.setBackgroundResource(CommonUtil.getResourcesID(C.o(""), C.o(""), activity));
         listView.setOnItemClickListener(new AccountItemClickListener(accountPopup, accountField, accountList, nameField));
         BaseAdapter adapter = new AccountListAdapter(activity, accountList);
         listView.setAdapter(adapter);
         adapter.notifyDataSetChanged();
         accountView = listView;
      }

      accountPopup.setContentView(accountView);
      return accountPopup;
   }

   public static void bindClearButton(EditText editText, View clearButton) {
      if (editText != null && clearButton != null) {
         // The visibility is set once from the current text, since the watcher only reacts to
         // later edits.
         if (editText.length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
         } else {
            clearButton.setVisibility(View.GONE);
         }

         editText.addTextChangedListener(new ClearVisibilityWatcher(clearButton));
      }
   }

   public static void bindPasswordField(Context context, ImageView eyeIcon, EditText passwordEdit, String password) {
      if (passwordEdit != null) {
         try {
            // Order matters: the text and icon are set before the watcher is added, so prefilling
            // doesn't trip it, and the first user edit resets the icon.
            passwordEdit.setText(password);
            passwordEdit.setSelection(passwordEdit.length());
            setPasswordVisible(context, eyeIcon, true);
            passwordEdit.addTextChangedListener(new ClearButtonWatcher(passwordEdit, context, eyeIcon));
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }
}
