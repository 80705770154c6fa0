package cn.velvedex.main;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.velvedex.main";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "releaseout";
  public static final int VERSION_CODE = 11;
  public static final String VERSION_NAME = "2.53";
  // Fields from the variant
  public static final String API_URL = "http://app.sales.example";
}
