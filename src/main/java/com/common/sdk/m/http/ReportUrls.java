/*
 * Mutable table of ad report paths, one per report code, with no path for codes 2 or 3. Assigning
 * a field changes the path for every later report.
 */
package com.common.sdk.m.http;

/** Ad report paths by report code; the init answer's strategies may replace them. */
public class ReportUrls {
    public static String type1Url = "/ad/1";
    public static String type4Url = "/ad/4";
    public static String type5Url = "/ad/5";
    public static String type6Url = "/ad/6";
    public static String type7Url = "/ad/7";
    public static String type8Url = "/ad/8";
    public static String type9Url = "/ad/9";
    public static String type10Url = "/ad/10";
}
