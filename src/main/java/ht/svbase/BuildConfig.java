package ht.svbase;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final boolean is_64 = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "ht.svbase";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 11;
  public static final String VERSION_NAME = "3.0.11";
  /**
   * SView版本号
   */
  public static final String SView_VERSION = "7.2.1.0";
  /**
   * sdk 版本
   */
  public static final String SDK_VERSION = "7.2.1.0";
  public static final boolean showDebugLogInfo = DEBUG;
}
