package cards;

import com.google.gson.annotations.SerializedName;

/**
 * A card saved for the user. The server keeps only the last four digits, which are also the
 * card's key in the verify, delete and pay requests.
 */
public final class CreditCard {
    @SerializedName("Ult4Digitos") private String number;
    @SerializedName("Alias") private String alias;
    @SerializedName("Validada") private boolean validated;

    public String getNumber() { return number; }

    public String getAlias() { return alias; }

    public boolean isValidated() { return validated; }
}
