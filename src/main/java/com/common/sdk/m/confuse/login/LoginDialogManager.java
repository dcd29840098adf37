/*
 * Process-wide holder of the one login dialog that is showing. showDialog replaces any earlier
 * dialog, and dismissDialog closes the current one; TokenRequester calls it after a successful
 * login.
 */
package com.common.sdk.m.confuse.login;

import android.content.Context;

import com.common.sdk.framework.interfaces.SdkResultCallback;
import com.common.sdk.m.confuse.login2.LoginDialog;

public class LoginDialogManager {
    private static final LoginDialogManager instance = new LoginDialogManager();
    private LoginDialog dialog;

    public static LoginDialogManager getInstance() {
        return instance;
    }

    public void showDialog(Context context, SdkResultCallback callback, boolean switching) {
        // Closing the previous dialog first keeps at most one login dialog open; dismiss does not
        // fire that dialog's cancel listener, so no cancel code is reported for it.
        dismissDialog();
        dialog = new LoginDialog(context, callback, switching);
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
