/*
 * Wraps an account for display: the raw account number goes to label, and toString returns the
 * title formatted once at construction.
 */
package app.navigation;

import accounts.Account;
import utils.AppUtils;

public final class NavigationMenuItem
{
    public String label;
    public String displayTitle;

    public NavigationMenuItem(Account account)
    {
        label = account.getNumber();
        displayTitle = AppUtils.formatAccountNumber(account);
    }

    @Override
    public final String toString()
    {
        return displayTitle;
    }
}
