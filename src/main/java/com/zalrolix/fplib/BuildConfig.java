package com.zalrolix.fplib;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.zalrolix.fplib";
  public static final String BUILD_TYPE = "aabRelease";
  public static final boolean USE_RC4_ENC = false;
}
