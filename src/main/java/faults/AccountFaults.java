package faults;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import accounts.Account;
import model.FailureType;

/**
 * The "CuentasAverias" section: the user's accounts together with the failure types that can be
 * reported for them. Every screen that lists the user's accounts reads this section.
 */
public final class AccountFaults {
    @SerializedName("Cuenta") private List<Account> accounts;
    @SerializedName("TipoAveria") private List<FailureType> types;

    public List<Account> getAccounts() { return accounts; }

    public void setAccounts(List<Account> accounts) { this.accounts = accounts; }

    public List<FailureType> getTypes() { return types; }
}
