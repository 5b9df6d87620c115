package mobile.android.cepm_android.datahandler.accounts;

import y4.b_2;

/**
 * Exposes getters only, and no constructor or method here assigns a field. All values, dates and
 * balance included, are strings.
 */
public final class MeterBalance {
    @b_2("Medidor") private String meter;
    @b_2("FechadelBalance") private String balanceDate;
    @b_2("Balance") private String balance;
    @b_2("Lectura") private String reading;
    @b_2("Fechaaproximadadecorte") private String estimatedCutoffDate;
    @b_2("Suspensinalllegara") private String suspensionDate;

    public String getBalance() { return balance; }

    public String getBalanceDate() { return balanceDate; }

    public String getMeter() { return meter; }

    public String getEstimatedCutoffDate() { return estimatedCutoffDate; }

    public String getReading() { return reading; }

    public String getSuspensionDate() { return suspensionDate; }
}
