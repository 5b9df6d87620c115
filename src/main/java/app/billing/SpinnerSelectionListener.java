/*
 * Turns on a screen's search or query button once both its account spinner and its month spinner
 * have reported a real selection. Type 0 binds to PaymentHistoryFragment with SpinnerType keys,
 * and any other type binds to QueryBillsFragment with SpinnerType2 keys. Each spinner sets its own
 * loaded flag on the fragment. The button is enabled only when the other flag is already set,
 * whichever spinner fires first.
 */
package app.billing;

import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener
{
    public final Fragment owner;
    /**
     * The key is compared with SpinnerType or SpinnerType2 constants, so a key from the wrong enum
     * matches nothing and changes nothing.
     */
    public final Enum key;
    public final int type;

    public SpinnerSelectionListener(Fragment owner, Enum key, int type)
    {
        this.type = type;
        this.owner = owner;
        this.key = key;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
    {
        switch (type)
        {
            case 0:
                // Positions at or past getCount are ignored, so they neither set a flag nor enable
                // the button.
                if (position < adapterView.getCount())
                {
                    PaymentHistoryFragment fragment =
                            (PaymentHistoryFragment) owner;

                    if (key.equals(SpinnerType.ACCOUNTS_SPINNER))
                    {
                        fragment.accountsLoaded = true;

                        if (!fragment.monthsLoaded)
                        {
                            return;
                        }
                    }
                    else if (key.equals(SpinnerType.MONTHS_SPINNER))
                    {
                        fragment.monthsLoaded = true;

                        if (!fragment.accountsLoaded)
                        {
                            return;
                        }
                    }
                    else
                    {
                        return;
                    }

                    // The button is only ever enabled here, never disabled.
                    fragment.searchButton.setEnabled(true);
                }
                return;
            default:
                if (position < adapterView.getCount())
                {
                    QueryBillsFragment fragment =
                            (QueryBillsFragment) owner;

                    if (key.equals(SpinnerType2.ACCOUNTS_SPINNER))
                    {
                        fragment.accountsLoaded = true;

                        if (!fragment.monthsLoaded)
                        {
                            return;
                        }
                    }
                    else if (key.equals(SpinnerType2.MONTHS_SPINNER))
                    {
                        fragment.monthsLoaded = true;

                        if (!fragment.accountsLoaded)
                        {
                            return;
                        }
                    }
                    else
                    {
                        return;
                    }

                    fragment.queryButton.setEnabled(true);
                }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // DO NOTHING
    }
}
