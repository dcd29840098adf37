/*
 * Single-method callback that receives one JSON result; OUtils builds the results it gets.
 */
package com.common.sdk.open.interfaces;

import org.json.JSONObject;

public interface CommonCallback {
    void callback(JSONObject result);
}
