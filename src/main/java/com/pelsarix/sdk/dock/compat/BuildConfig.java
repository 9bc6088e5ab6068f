package com.pelsarix.sdk.dock.compat;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.pelsarix.sdk.dock.compat";
  public static final String BUILD_TYPE = "release";
  public static final String DEPOT_VERSION = "7a4013b8a4031fafffa332012f3470dcd6486c31";
  public static final String VERSION_DATE = "2025-06-11 11:40:44";
  public static final int VERSION_CODE = 1000;
  public static final String VERSION_NAME = "1.0.0";
}
