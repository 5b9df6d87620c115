package mobile.android.cepm_android.networking;

import config.FeatureFlags;

public abstract class BaseUrls {

    /**
     * FeatureFlags.useTestServer is read once, when this class initializes, and every endpoint URL
     * derives from the result.
     * The system property cepm.baseUrl, when set, takes the place of both (runs and tests point the
     * app at a local server with it).
     */
    private static final String baseUrl = System.getProperty("cepm.baseUrl", (FeatureFlags.useTestServer) ? "https://test.utility-api.example:4433/webapi/app/v1/" : "https://middleware.utility-api.example:4326/app/v1/");

    /**
     * Each base ends with a slash so operation names can be appended directly.
     */
    public static final String accountsBaseUrl = baseUrl + "Accounts/";
    public static final String usersBaseUrl = baseUrl + "Users/";
    public static final String servicesBaseUrl = baseUrl + "Services/";
    public static final String paymentsBaseUrl = baseUrl + "Payments/";

}
