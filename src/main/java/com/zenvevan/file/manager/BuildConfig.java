package com.zenvevan.file.manager;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zenvevan.file.manager";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "googleMobile";
  public static final int VERSION_CODE = 118;
  public static final String VERSION_NAME = "v1.6.3";
  public static final String FLAVOR_CHANNEL = "google";
  public static final String FLAVOR_DEVICE = "mobile";
}
