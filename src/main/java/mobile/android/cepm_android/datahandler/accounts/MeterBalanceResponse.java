package mobile.android.cepm_android.datahandler.accounts;

import java.util.List;

import y4.b_2;

/**
 * getMeterBalances returns the stored list as is, or null when it was never set.
 */
public final class MeterBalanceResponse {
    @b_2("Table1") private List<MeterBalance> meterBalances;

    public List<MeterBalance> getMeterBalances() {
        return meterBalances;
    }
}
