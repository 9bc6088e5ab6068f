package com.pelsarix.p1.quatetia;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.phantasy.twzb";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "eneskyfun_officialweb";
  public static final int VERSION_CODE = 12;
  public static final String VERSION_NAME = "80.0.5";
}
