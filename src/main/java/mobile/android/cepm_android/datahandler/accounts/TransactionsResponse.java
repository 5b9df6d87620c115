package mobile.android.cepm_android.datahandler.accounts;

import java.util.List;

import y4.b_2;

/**
 * The list is null until set, and the getter returns it without copying.
 */
public final class TransactionsResponse {
    @b_2("Transaccion")
    List<TransactionRecord> transactions;

    public List<TransactionRecord> getTransactions() {
        return transactions;
    }

    public void setTransactions(List<TransactionRecord> transactions) {
        this.transactions = transactions;
    }
}
