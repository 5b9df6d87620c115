package mobile.android.cepm_android.networking;

/**
 * The HTTP request methods that {@link GenericAsyncTask} can perform.
 */

public enum HttpRequestType {
    /**
     * GenericAsyncTask's switch handles only these two. Any other constant would yield a null
     * envelope.
     */
    POST,
    GET
}
