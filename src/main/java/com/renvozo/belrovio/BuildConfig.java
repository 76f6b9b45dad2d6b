package com.renvozo.belrovio;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.renvozo.belrovio";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "belrovio";
  public static final int VERSION_CODE = 1020100;
  public static final String VERSION_NAME = "1.2.1";
  public static final String APP_ENVIRONMENT = "RELEASE";
}
