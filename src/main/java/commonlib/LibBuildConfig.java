package commonlib;

public final class LibBuildConfig {
    /**
     * Compile-time constant: callers inline it, so changing it requires recompiling them.
     */
    public static final boolean debug = false;
    public static final String packageName = "com.example.and.common.lib";
    public static final String buildType = "release";
}
