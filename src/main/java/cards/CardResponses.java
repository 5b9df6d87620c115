package cards;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "RespTarjetasCliente" section: the cards saved for the user.
 */
public final class CardResponses {
    @SerializedName("Tarjeta") private List<CreditCard> cards;

    public List<CreditCard> getCards() { return cards; }
}
