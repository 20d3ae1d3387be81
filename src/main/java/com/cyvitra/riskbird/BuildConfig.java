package com.cyvitra.riskbird;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cyvitra.riskbird";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 44901;
  public static final String VERSION_NAME = "4.4.9";
}
