/*
 * Merges one JSON object into another in place, key by key.
 */
package com.common.sdk.framework.utils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /** Copies every value of from into into; a null from does nothing. */
    public static void merge(JSONObject into, JSONObject from) throws JSONException {
        if (from == null) {
            return;
        }
        Iterator<String> it = from.keys();
        while (it.hasNext()) {
            String key = it.next();
            // A key present in both objects ends up with from's value.
            into.put(key, from.get(key));
        }
    }
}
