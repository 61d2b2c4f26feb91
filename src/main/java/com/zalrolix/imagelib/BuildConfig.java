package com.zalrolix.imagelib;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.zalrolix.imagelib";
  public static final String BUILD_TYPE = "aabRelease";
}
