package app.billing;

import android.view.Menu;

import com.google.android.material.tabs.TabLayout;

import app.adapters.ConsumptionsAdapter2;
import app.presenters.MultiAccountPresenter;
import mobile.android.cepm_android.R;

/**
 * The tab listener of the consumptions screen of several accounts: a selected tab, tagged with its
 * AccountsTab, shows its fragment. The menu's Add item (new group) belongs to the groups tab, and
 * Save (the chart of the one open row) to the other.
 */
public final class ConsumptionTabListener implements TabLayout.OnTabSelectedListener {

    public final MultiAccountPresenter presenter;

    public ConsumptionTabListener(MultiAccountPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        AccountsTab accountsTab = (AccountsTab) tab.getTag();
        presenter.showTab(accountsTab);
        // The first tab is selected while the screen is built, before its list and menu exist;
        // the menu then starts with both items hidden.
        Menu menu = ConsumptionsFragment2.optionsMenu;
        ConsumptionsAdapter2 adapter = presenter.consumptionsFragment.consumptionsAdapter;
        if (menu != null && adapter != null) {
            boolean groups = accountsTab == AccountsTab.GROUPS;
            menu.findItem(R.id.item_add).setVisible(groups);
            ConsumptionsFragment2.setSaveMenuVisible(!groups && adapter.expandedAccountIds.size() == 1);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
