/*
 * Fixed English texts for the guest login agreement dialog and the exit dialog; changing them
 * changes only what the user reads.
 */
package com.common.sdk.m.utils.text;

public class TipTexts {
    public static final String agreementTitle = "User agreement and privacy policy";
    public static final String agreementContent = "Please read and agree to the user agreement and the privacy policy before you log in as a guest.";
    public static final String exitTitle = "Exit game";
    public static final String exitContent = "Do you want to exit the game?";
}
