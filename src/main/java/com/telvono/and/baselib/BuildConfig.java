package com.telvono.and.baselib;

/**
 * Build constants of the base library, in the lower-case convention of the other modules'
 * build configs (rcm.RcmBuildConfig, commonlib.LibBuildConfig).
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
}
