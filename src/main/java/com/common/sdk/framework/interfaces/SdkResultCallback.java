/*
 * CommonSdk implements this inline to forward login and switch results to its own callback.
 */
package com.common.sdk.framework.interfaces;

import android.os.Bundle;

/** The result of a login: the user's data, or a code. */
public interface SdkResultCallback {
    void onSuccess(Bundle data);

    void onFail(String code);
}
