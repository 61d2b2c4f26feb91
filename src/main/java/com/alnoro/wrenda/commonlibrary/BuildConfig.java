package com.alnoro.wrenda.commonlibrary;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.alnoro.wrenda.commonlibrary";
  public static final String BUILD_TYPE = "aabRelease";
}
