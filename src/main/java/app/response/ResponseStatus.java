package app.response;

import java.util.Locale;

import y4.b_2;

public final class ResponseStatus {

    @b_2("Mensaje")
    private String message;

    @b_2("Estatus")
    private String estatus;

    @b_2("Status")
    private String status;

    @b_2("Error")
    private String error;

    /**
     * The Status field is left null here, so getNormalizedStatus can only return this estatus
     * upper-cased, or an empty string when it is null.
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
            String value = this.estatus;

            // Upper-casing uses the device's default locale, so the result can vary by locale, for
            // example with the Turkish dotted i.
            return value.toUpperCase(Locale.getDefault());
        }

        if (this.status != null) {
            String value = this.status;

            return value.toUpperCase(Locale.getDefault());
        }

        return "";
    }
}
