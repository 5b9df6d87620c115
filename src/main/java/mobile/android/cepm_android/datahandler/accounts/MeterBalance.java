/*
 * One meter's balance entry as Gson reads it: meter, balance date, balance, reading, an
 * approximate cut-off date and the value under "Suspensinalllegara". All six are strings with
 * getters and no setters, so after parsing other classes can only read them.
 */
package mobile.android.cepm_android.datahandler.accounts;

import com.google.gson.annotations.SerializedName;

public final class MeterBalance {
    @SerializedName("Medidor") private String meter;
    @SerializedName("FechadelBalance") private String balanceDate;
    @SerializedName("Balance") private String balance;
    @SerializedName("Lectura") private String reading;
    @SerializedName("Fechaaproximadadecorte") private String estimatedCutoffDate;
    @SerializedName("Suspensinalllegara") private String suspensionDate;

    public String getBalance() { return balance; }

    public String getBalanceDate() { return balanceDate; }

    public String getMeter() { return meter; }

    public String getEstimatedCutoffDate() { return estimatedCutoffDate; }

    public String getReading() { return reading; }

    public String getSuspensionDate() { return suspensionDate; }
}
