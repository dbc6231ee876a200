package com.ixreria.songofsongs;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixreria.songofsongs";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.1.3";
  public static final int VERSION_CODE = 13;
}
