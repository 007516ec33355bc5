package com.telvono.and.baselib;

/**
 * Build constants of the base library.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
}
