/*
 * Holds an account identifier and amount that Gson serializes under the keys Cuenta, Monto and
 * Tipo.
 */
package app.callbacks;

import com.google.gson.annotations.SerializedName;

public final class AccountPayload
{
    @SerializedName("Cuenta")
    private final String account;

    @SerializedName("Tipo")
    private final String type;

    @SerializedName("Monto")
    private final int amount;

    public AccountPayload(int amount, String account)
    {
        this.account = account;
        // Tipo is fixed to "account" for every instance; callers cannot set it.
        type         = "account";
        this.amount  = amount;
    }
}
