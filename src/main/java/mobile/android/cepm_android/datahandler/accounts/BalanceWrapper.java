/*
 * Wraps an AccountDetails found under the JSON key "Balance", for responses whose account details
 * sit one level down.
 */
package mobile.android.cepm_android.datahandler.accounts;

import com.google.gson.annotations.SerializedName;

public final class BalanceWrapper {
    @SerializedName("Balance") private AccountDetails balance;

    public BalanceWrapper(AccountDetails balance) { this.balance = balance; }

    public AccountDetails getBalance() { return balance; }

    private void setBalance(AccountDetails balance) { this.balance = balance; }
}
