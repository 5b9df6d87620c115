/*
 * Gson model of a reply's status block, holding a message, an error text and a status that may
 * arrive under either Estatus or Status. getNormalizedStatus merges the two status keys into one
 * upper-cased string, so callers compare a single value.
 */
package app.response;

import java.util.Locale;

import com.google.gson.annotations.SerializedName;

public final class ResponseStatus {

    @SerializedName("Mensaje")
    private String message;

    @SerializedName("Estatus")
    private String estatus;

    /**
     * The constructor never sets this field, so only Gson parsing fills it.
     */
    @SerializedName("Status")
    private String status;

    @SerializedName("Error")
    private String error;

    /**
     * The arguments run error, estatus, message, which is not the field order.
     */
    public ResponseStatus(String error, String estatus, String message) {
        this.error = error;
        this.estatus = estatus;
        this.message = message;
    }


    private void setError(String error) {
        this.error = error;
    }

    private void setMessage(String message) {
        this.message = message;
    }

    private void setEstatus(String estatus) {
        this.estatus = estatus;
    }

    public final String getError() {
        return this.error;
    }

    public final String getMessage() {
        return this.message;
    }

    // Prefers "Estatus", falls back to "Status", else empty
    public final String getNormalizedStatus() {
        if (this.estatus != null) {
            // Upper-casing uses the device's default locale, so "ok" becomes "OK".
            return this.estatus.toUpperCase(Locale.getDefault());
        }

        if (this.status != null) {
            return this.status.toUpperCase(Locale.getDefault());
        }

        return "";
    }
}
