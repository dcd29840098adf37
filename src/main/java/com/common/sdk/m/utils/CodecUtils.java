/*
 * Base64 over UTF-8 with NO_WRAP, so the output has no line breaks and decode(encode(s)) gives
 * back s; "ab" encodes to "YWI=". This is not encryption, and anyone can decode it.
 */
package com.common.sdk.m.utils;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Reversible coding of the strategies kept in SharedPreferences. */
public class CodecUtils {
    public static String encode(Context context, String s) {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(Context context, String s) {
        return new String(Base64.decode(s, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
