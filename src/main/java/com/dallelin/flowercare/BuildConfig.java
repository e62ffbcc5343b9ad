package com.dallelin.flowercare;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dallelin.vegtrug";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "vegtrug";
  public static final int VERSION_CODE = 3052;
  public static final String VERSION_NAME = "5.5.4";
}
