package com.zalrolix.fp.commonbusiness;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.zalrolix.fp.commonbusiness";
  public static final String BUILD_TYPE = "aabRelease";
}
