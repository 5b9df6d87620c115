package app.response;

import com.google.gson.Gson;

/**
 * Static reply helpers: parse cached JSON, check a reply's status code and read its message.
 */
public final class Replies {

    /**
     * Parses JSON into the given class; an empty or null string gives null.
     */
    public static Object parse(Class<?> type, String json) {
        return new Gson().fromJson(json, type);
    }

    /**
     * True when the reply was parsed and its status code is the given one ("OK", "ERROR").
     */
    public static boolean hasStatus(Envelope envelope, String code) {
        return envelope != null && envelope.getResponse() != null && envelope.getResponse().getStatus() != null
                && code.equals(envelope.getResponse().getStatus().getNormalizedStatus());
    }

    /**
     * The reply's status message, or null when the reply has no status.
     */
    public static String statusMessage(Envelope envelope) {
        return envelope == null || envelope.getResponse() == null || envelope.getResponse().getStatus() == null
                ? null : envelope.getResponse().getStatus().getMessage();
    }
}
