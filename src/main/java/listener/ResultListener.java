package listener;

/**
 * Receives the result of an asynchronous call, such as the push token from AppUtils.fetchToken.
 */
public interface ResultListener {
    void onResult(Object result);
}
