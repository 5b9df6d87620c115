package cards;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "RespuestaCardNetNoPantalla" section: the card processor's answer to a payment, one entry
 * per charged item, and the authorization code of an approved payment.
 */
public final class CardNetResponse {
    @SerializedName("Resultado") private Result result;
    @SerializedName("CodigoAutorizacion") private String authorizationCode;

    public Result getResult() { return result; }

    public String getAuthorizationCode() { return authorizationCode; }

    public static final class Result {
        @SerializedName("Item") private List<Entry> items;

        public List<Entry> getItems() { return items; }
    }

    public static final class Entry {
        @SerializedName("Estatus") private String status;
        @SerializedName("Mensaje") private String message;

        public String getStatus() { return status; }

        public String getMessage() { return message; }
    }
}
