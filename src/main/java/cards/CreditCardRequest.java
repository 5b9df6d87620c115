/*
 * Body of the card registration request, filled through setters and turned into JSON by Gson under
 * the Spanish keys given by SerializedName.
 */
package cards;

import com.google.gson.annotations.SerializedName;

/**
 * The request body that registers a new card for the user.
 */
public final class CreditCardRequest {
    @SerializedName("Alias") private String alias;
    @SerializedName("Nombre") private String holderName;
    @SerializedName("NumeroTarjeta") private String cardNumber;
    @SerializedName("Cvv") private String cvv;
    /**
     * Month and year are boxed Integers, so a value never set stays null instead of defaulting to
     * 0.
     */
    @SerializedName("Mes") private Integer expirationMonth;
    @SerializedName("Year") private Integer expirationYear;
    @SerializedName("Cliente") private String email;

    public void setAlias(String alias) { this.alias = alias; }

    public void setHolderName(String holderName) { this.holderName = holderName; }

    public void setCardNumber(String cardNumber) { this.cardNumber = cardNumber; }

    public void setCvv(String cvv) { this.cvv = cvv; }

    public void setExpirationMonth(Integer expirationMonth) { this.expirationMonth = expirationMonth; }

    public void setExpirationYear(Integer expirationYear) { this.expirationYear = expirationYear; }

    public void setEmail(String email) { this.email = email; }
}
