package config;

/**
 * Build switches for development and testing. Every one is off in this build, so replies are
 * checked and the production server (or the cepm.baseUrl setting) is used.
 */
public final class FeatureFlags {
    public static final boolean useTestServer = false;
    public static final boolean testMode = false;
    public static final boolean showFcmToken = false;
    public static final boolean skipStatusCheck = false;
    public static final boolean ignoreResponseErrors = false;
    public static final boolean skipResponseChecks = false;
    public static final boolean advanceCheckDisabled = false;
}
