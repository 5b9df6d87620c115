/*
 * Holds the MeterBalance list found under the JSON key "Table1"; it is null if that key is absent.
 */
package mobile.android.cepm_android.datahandler.accounts;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class MeterBalanceResponse {
    @SerializedName("Table1") private List<MeterBalance> meterBalances;

    public List<MeterBalance> getMeterBalances() {
        return meterBalances;
    }
}
