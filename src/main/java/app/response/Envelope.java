/*
 * Holds one server reply for Gson: either a raw string payload or a parsed ResponseBody, plus a
 * label callers may set later. Each constructor fills only one of payload and response and leaves
 * the other null.
 */
package app.response;

import com.google.gson.annotations.SerializedName;

public final class Envelope {

    private String payload;

    /**
     * Gson reads and writes this field under the JSON key "respuesta".
     */
    @SerializedName("respuesta")
    private ResponseBody response;

    private String label;

    public Envelope(ResponseBody response) {
        this.response = response;
    }

    public Envelope(String payload) {
        setPayload(payload);
    }

    private void setPayload(String payload) {
        this.payload = payload;
    }

    private void setResponse(ResponseBody response) {
        this.response = response;
    }

    public final String getPayload() {
        return this.payload;
    }

    public final String getLabel() {
        return this.label;
    }

    public final ResponseBody getResponse() {
        return this.response;
    }

    public final void setLabel(String label) {
        this.label = label;
    }
}
