package mobile.android.cepm_android.datahandler.accounts;

import com.google.gson.annotations.SerializedName;

/**
 * The single transaction a payment reply reports, such as the use of an advance: its own status
 * and message, and the transaction number shown to the user.
 */
public final class TransactionResult {
    @SerializedName("Estatus") private String status;
    @SerializedName("Mensaje") private String message;
    @SerializedName("Numero") private String number;

    public String getStatus() { return status; }

    public String getMessage() { return message; }

    public String getNumber() { return number; }
}
