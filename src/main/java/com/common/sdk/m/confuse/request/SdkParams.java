/*
 * Global, mutable settings that the request code reads: the server address and the addresses of
 * the user agreement and privacy policy pages.
 */
package com.common.sdk.m.confuse.request;

public class SdkParams {
    /** The SDK server's address, from the manifest's sdk_server setting. */
    public static String serverUrl = "";
    public static String userAgreementUrl;
    public static String privacyPolicyUrl;
}
