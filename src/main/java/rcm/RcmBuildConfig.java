package rcm;

public final class RcmBuildConfig {
    /**
     * Constants are inlined into callers; rebuild dependents after changing any value.
     */
    public static final boolean debug = false;
    public static final String packageName = "com.example.and.rcm.common";
    public static final String buildType = "release";
}
