/*
 * Reacts to a bill's checkbox by keeping the adapter's list of selected transaction ids in step.
 * When a callback is attached, it also updates the payment screen's selected bills, running total
 * and summary bar.
 */
package app.adapters;

import android.view.View;
import android.widget.CompoundButton;

import app.billing.AccountsCallback;
import app.billing.BillPaymentFragment;

import mobile.android.cepm_android.R;
import mobile.android.cepm_android.datahandler.accounts.TransactionRecord;

public final class BillCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final BillPaymentAdapter adapter;
    public final TransactionRecord bill;

    public BillCheckedChangeListener(BillPaymentAdapter adapter, TransactionRecord bill) {
        this.adapter = adapter;
        this.bill = bill;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        TransactionRecord bill = this.bill;
        BillPaymentAdapter adapter = this.adapter;

        if (checked) {
            // Ids are boxed with Integer.valueOf so that remove matches by value instead of
            // treating the int as a list index.
            adapter.selectedIds.add(Integer.valueOf(bill.getTransactionId()));
        } else {
            adapter.selectedIds.remove(Integer.valueOf(bill.getTransactionId()));
        }

        AccountsCallback callback = adapter.listener;
        if (callback != null) {
            BillPaymentFragment fragment = callback.fragment;

            if (checked) {
                // The contains check stops a bill already in the list from being added and summed
                // a second time.
                if (!fragment.selectedBills.contains(bill)) {
                    fragment.selectedBills.add(bill);
                    // Amounts come from the postpaid string; a value that isn't a number throws
                    // NumberFormatException.
                    fragment.totalAmount += Double.parseDouble(bill.getPostpaid());
                }
                fragment.errorMessageView.setVisibility(View.GONE);
            } else {
                fragment.selectedBills.remove(bill);
                fragment.totalAmount -= Double.parseDouble(bill.getPostpaid());
            }

            // The count and formatted total are shown only while at least one bill is selected;
            // the formatter's value is set to the total just before format() is called.
            if (fragment.selectedBills.size() > 0) {
                fragment.numberOfBillsContainer.setVisibility(View.VISIBLE);
                fragment.numberOfBillsView.setText(String.format(fragment.context.getString(R.string.bills_to_pay_number), String.valueOf(fragment.selectedBills.size())));
                fragment.formatter.value = Double.toString(fragment.totalAmount);
                fragment.totalAmountView.setText(String.format(fragment.context.getString(R.string.total_amount_to_pay_number), fragment.formatter.format()));
                fragment.dropShadowView.setVisibility(View.VISIBLE);
            } else {
                fragment.numberOfBillsContainer.setVisibility(View.GONE);
                fragment.dropShadowView.setVisibility(View.GONE);
            }
        }
    }
}
