package com.zalrolix.slazzer;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.zalrolix.slazzer";
    public static final String BUILD_TYPE = "aabRelease";
}
