/*
 * Holds one account's details as Gson reads them from JSON whose Spanish keys are mapped by
 * SerializedName, such as "Cuenta" to account and "TipoCuenta" to accountType. Every field is a
 * String, so amounts, currency and dates reach callers as the raw text the service sent. A key
 * absent from the JSON leaves its field null. Callers read values through the public getters; the
 * setters are private, so other classes cannot change an instance once Gson has filled it.
 */
package mobile.android.cepm_android.datahandler.accounts;

import com.google.gson.annotations.SerializedName;

public final class AccountDetails {
    @SerializedName("Nombre") private String name;
    @SerializedName("Cartera") private String portfolio;
    /**
     * balancePortfolio, balance, balanceDop and balanceUsd come from four separate keys and are
     * never derived from one another here.
     */
    @SerializedName("BalanceCartera") private String balancePortfolio;
    @SerializedName("Cuenta") private String account;
    @SerializedName("Tarifa") private String tariff;
    /**
     * "Postpago" or "Prepago" (the account_type_postpaid / _prepaid strings).
     */
    @SerializedName("TipoCuenta") private String accountType;
    @SerializedName("Direccion") private String address;
    @SerializedName("Balance") private String balance;
    @SerializedName("BalanceDOP") private String balanceDop;
    @SerializedName("Vencido") private String overdue;
    @SerializedName("BalanceUSD") private String balanceUsd;
    @SerializedName("Empresa") private String company;
    @SerializedName("Moneda") private String currency;
    @SerializedName("Corriente") private String current;
    /**
     * Kept as text with no date parsing, so its format is whatever the service returns.
     */
    @SerializedName("FechaVence") private String dueDate;
    @SerializedName("Nivel") private String level;
    @SerializedName("SerialNumber") private String serialNumber;

    /**
     * A no-argument constructor, which Gson can use to create the instance before setting the
     * fields from the JSON.
     */
    public AccountDetails() {}

    public String getAccount() { return account; }

    public String getTariff() { return tariff; }

    public String getAccountType() { return accountType; }

    public String getAddress() { return address; }

    public String getBalance() { return balance; }

    public String getBalanceDop() { return balanceDop; }

    public String getOverdue() { return overdue; }

    public String getBalanceUsd() { return balanceUsd; }

    public String getCompany() { return company; }

    public String getCurrency() { return currency; }

    public String getCurrent() { return current; }

    public String getDueDate() { return dueDate; }

    public String getLevel() { return level; }

    public String getName() { return name; }

    public String getSerialNumber() { return serialNumber; }

    public String getPortfolio() {
        return portfolio;
    }

    public String getBalancePortfolio() {
        return balancePortfolio;
    }

    /**
     * Gson writes the fields directly by reflection, not through these private setters, so
     * deserialization does not depend on them.
     */
    private void setDueDate(String dueDate) { this.dueDate = dueDate; }

    private void setLevel(String level) { this.level = level; }

    private void setName(String name) { this.name = name; }

    private void setSerialNumber(String serialNumber) { this.serialNumber = serialNumber; }

    private void setPortfolio(String portfolio) { this.portfolio = portfolio; }

    private void setBalancePortfolio(String balancePortfolio) {
        this.balancePortfolio = balancePortfolio;
    }

    private void setAccount(String account) { this.account = account; }

    private void setTariff(String tariff) { this.tariff = tariff; }

    private void setAddress(String address) { this.address = address; }

    private void setBalance(String balance) { this.balance = balance; }

    private void setBalanceDop(String balanceDop) { this.balanceDop = balanceDop; }

    private void setOverdue(String overdue) { this.overdue = overdue; }

    private void setBalanceUsd(String balanceUsd) { this.balanceUsd = balanceUsd; }

    private void setCompany(String company) { this.company = company; }

    private void setCurrency(String currency) { this.currency = currency; }

    private void setCurrent(String current) { this.current = current; }
}
