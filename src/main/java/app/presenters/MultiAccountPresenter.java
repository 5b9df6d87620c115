package app.presenters;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import accounts.Account;
import app.billing.AccountsTab;
import app.billing.ConsumptionsFragment;
import app.billing.GroupsFragment;
import app.response.Envelope;
import app.response.Replies;
import mobile.android.cepm_android.R;

/**
 * The consumptions screen of several accounts: its two tabs, all accounts and groups, each a
 * fragment made from the accounts reply (accountsJson) and shown in the tab container.
 */
public final class MultiAccountPresenter {

    public final FragmentManager fragmentManager;
    public AppCompatActivity activity;
    public String accountsJson;
    /**
     * The all-accounts tab; allAccountsFragment is the same fragment.
     */
    public ConsumptionsFragment consumptionsFragment;
    public ConsumptionsFragment allAccountsFragment;
    public GroupsFragment groupsFragment;

    public MultiAccountPresenter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Shows the tab's fragment. The first call adds both, so each keeps its list while the other
     * tab shows: the all-accounts one reads the reply as JSON, the groups one its list of accounts.
     */
    public void showTab(AccountsTab tab) {
        if (consumptionsFragment == null) {
            Bundle consumptionsArguments = new Bundle();
            consumptionsArguments.putString("mobile.android.cepm_android.EXTRA_ACCOUNTS", accountsJson);
            consumptionsFragment = new ConsumptionsFragment();
            consumptionsFragment.setArguments(consumptionsArguments);
            allAccountsFragment = consumptionsFragment;
            Envelope envelope = (Envelope) Replies.parse(Envelope.class, accountsJson);
            Bundle groupsArguments = new Bundle();
            groupsArguments.putSerializable("mobile.android.cepm_android.EXTRA_ACCOUNTS",
                    new ArrayList<>(envelope.getResponse().getAccountFaults().getAccounts()));
            groupsFragment = new GroupsFragment();
            groupsFragment.setArguments(groupsArguments);
            fragmentManager.beginTransaction()
                    .add(R.id.tab_content_container, consumptionsFragment)
                    .add(R.id.tab_content_container, groupsFragment)
                    .commit();
        }
        boolean groups = tab == AccountsTab.GROUPS;
        fragmentManager.beginTransaction()
                .show(groups ? groupsFragment : consumptionsFragment)
                .hide(groups ? consumptionsFragment : groupsFragment)
                .commit();
    }

    /**
     * After an account of the all-accounts list changed its alias: the list shows it anew, and the
     * groups tab takes the alias into its own copy of the accounts.
     */
    public void accountChanged(Account account) {
        consumptionsFragment.consumptionsAdapter.notifyDataSetChanged();
        for (Account groupAccount : (ArrayList<Account>) groupsFragment.accounts) {
            if (groupAccount.equals(account)) {
                groupAccount.setAlias(account.getAlias());
            }
        }
        groupsFragment.setAccounts(groupsFragment.accounts);
    }
}
