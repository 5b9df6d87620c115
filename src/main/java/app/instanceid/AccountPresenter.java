package app.instanceid;

import android.content.Context;
import android.view.View;

import accounts.Account;
import app.adapters.ConsumptionHolder;
import charts.ConsumptionChart;
import charts.ConsumptionChartHelper;
import app.presenters.MultiAccountPresenter;

/**
 * One account on the consumptions screen: the account alone with its chart (view and chart
 * set), or an account picked from the all-accounts list for editing (listPresenter set).
 */
public final class AccountPresenter {

    public final Account account;
    public Context context;
    public View view;
    public ConsumptionChart chart;
    /**
     * The screen of all accounts the account was picked on; null on the single-account screen.
     */
    public MultiAccountPresenter listPresenter;

    public AccountPresenter(Account account) {
        this.account = account;
    }

    /**
     * Names the account in the single-account layout, as the rows of the list do.
     */
    public void setupViews() {
        ConsumptionChartHelper.bindAccount(context, new ConsumptionHolder(view), account);
    }
}
