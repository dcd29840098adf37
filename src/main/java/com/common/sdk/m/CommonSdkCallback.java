/*
 * Receives the outcome of each SDK flow: init, login, user switch, pay, exit and logout each have
 * a success and a failure method, and the login, switch and pay successes carry a Bundle.
 */
package com.common.sdk.m;

import android.os.Bundle;

public interface CommonSdkCallback {
    void onInitSuccess();

    void onInitFail(String msg);

    void onLoginSuccess(Bundle data);

    void onLoginFail(String code);

    void onUserSwitchSuccess(Bundle data);

    void onUserSwitchFail(String code);

    void onPaySuccess(Bundle data);

    void onPayFail(String code);

    void onExitGameSuccess();

    void onExitGameFail();

    void onLogoutSuccess();

    void onLogoutFail(String code);
}
