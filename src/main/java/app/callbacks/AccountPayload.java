package app.callbacks;

import app.serialization.JsonField;

/**
 * Request body serialized under the JSON keys given. type is always "account".
 */
public final class AccountPayload
{
    @JsonField("Cuenta")
    private final String account;

    @JsonField("Tipo")
    private final String type;

    @JsonField("Monto")
    private final int amount;

    public AccountPayload(int amount, String account)
    {
        this.account = account;
        type         = "account";
        this.amount  = amount;
    }
}
