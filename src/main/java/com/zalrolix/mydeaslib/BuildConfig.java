package com.zalrolix.mydeaslib;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");

  public static final String LIBRARY_PACKAGE_NAME = "com.zalrolix.mydeaslib";

  public static final String BUILD_TYPE = "aabRelease";

  public static final String FLAVOR = "us_flaNormal";

  public static final String FLAVOR_country = "us_fla";

  public static final String FLAVOR_type = "normal";
}
