/*
 * Holds the list under the JSON key "Transaccion"; because its type is exactly
 * List<TransactionRecord>, the adapter that buildGson registers for that type decodes it.
 */
package mobile.android.cepm_android.datahandler.accounts;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class TransactionsResponse {
    @SerializedName("Transaccion")
    List<TransactionRecord> transactions;

    public List<TransactionRecord> getTransactions() {
        return transactions;
    }

    public void setTransactions(List<TransactionRecord> transactions) {
        this.transactions = transactions;
    }
}
