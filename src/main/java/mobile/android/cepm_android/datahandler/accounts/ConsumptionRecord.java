package mobile.android.cepm_android.datahandler.accounts;

import y4.b_2;

/**
 * One consumption row, with every value kept as a string. The same type fills all three lists in
 * ConsumptionData.
 */
public final class ConsumptionRecord {
    @b_2("Cuenta") private String account;
    @b_2("Consumo") private String consumption;
    @b_2("Fecha") private String date;
    @b_2("Mes") private String month;

    public String getAccount() { return account; }

    public String getConsumption() { return consumption; }

    public String getDate() { return date; }

    public String getMonth() { return month; }

    private void setAccount(String account) { this.account = account; }

    private void setConsumption(String consumption) { this.consumption = consumption; }

    private void setDate(String date) { this.date = date; }

    private void setMonth(String month) { this.month = month; }
}
