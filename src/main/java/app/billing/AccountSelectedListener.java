package app.billing;

import android.view.View;
import android.widget.AdapterView;

import accounts.Account;

/**
 * The accounts spinner listener of the balance and refill screens. Positions from getCount() on are
 * the spinner's hint and do nothing.
 */
public final class AccountSelectedListener implements AdapterView.OnItemSelectedListener {

    // 0: the balance screen enables its query button, 1: the refill screen asks for the balance
    public final int kind;
    public final Object fragment;

    public AccountSelectedListener(QueryBalanceFragment fragment) {
        this.kind = 0;
        this.fragment = fragment;
    }

    public AccountSelectedListener(RefillServiceFragment fragment) {
        this.kind = 1;
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position >= parent.getCount()) {
            return;
        }
        switch (kind) {
            case 0:
                ((QueryBalanceFragment) fragment).queryButton.setEnabled(true);
                break;
            default: {
                RefillServiceFragment refillFragment = (RefillServiceFragment) fragment;
                refillFragment.requestBalance((Account) refillFragment.accounts.get(position));
                break;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
