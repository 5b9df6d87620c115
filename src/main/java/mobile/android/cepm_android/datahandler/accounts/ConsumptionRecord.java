/*
 * One consumption entry as Gson reads it: account, amount consumed, date and month, all as
 * strings. It implements java.io.Serializable so instances can go through Java serialization, and
 * its setters are private, so other classes only read it.
 */
package mobile.android.cepm_android.datahandler.accounts;

import com.google.gson.annotations.SerializedName;

public final class ConsumptionRecord implements java.io.Serializable {
    @SerializedName("Cuenta") private String account;
    @SerializedName("Consumo") private String consumption;
    @SerializedName("Fecha") private String date;
    @SerializedName("Mes") private String month;

    public String getAccount() { return account; }

    public String getConsumption() { return consumption; }

    public String getDate() { return date; }

    public String getMonth() { return month; }

    private void setAccount(String account) { this.account = account; }

    private void setConsumption(String consumption) { this.consumption = consumption; }

    private void setDate(String date) { this.date = date; }

    private void setMonth(String month) { this.month = month; }
}
