/*
 * Identity helper that constants such as OUtils.KEY_CODE pass their text through.
 */
package com.common.sdk.open.utils;

/**
 * The SDK's hidden-string call. Every literal in these sources is blank and nothing is decoded:
 * the argument is returned as it is.
 */
public final class C {
    /**
     * No instances are made; only the static call is used.
     */
    private C() {}

    public static String o(String s) {
        return s;
    }
}
