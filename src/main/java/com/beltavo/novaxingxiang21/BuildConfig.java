package com.beltavo.novaxingxiang21;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String APPLICATION_ID = "com.beltavo.novaxingxiang21";
  public static final String VERSION_NAME = "0.0.87442";
  public static final int VERSION_CODE = 87442;
}
