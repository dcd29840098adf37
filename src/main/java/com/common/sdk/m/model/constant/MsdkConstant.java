/*
 * Failure codes for user cancels; LoginDialog reports 1001 for a login and 1002 for a switch.
 */
package com.common.sdk.m.model.constant;

public class MsdkConstant {
    public static final String CALLBACK_LOGIN_CANCEL = "1001";
    public static final String CALLBACK_SWITCH_CANCEL = "1002";
    public static final String CALLBACK_PAY_CANCEL = "1003";
}
