/*
 * Receives an HttpSender reply on the main thread; only status 200 counts as success.
 */
package com.common.sdk.framework.http;

public interface HttpCallBack {
    void onFail(int code, String error);

    void onSuccess(String data);
}
