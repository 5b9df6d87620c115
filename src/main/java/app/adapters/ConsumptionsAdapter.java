/*
 * Binds one account per row through the shared ConsumptionChartHelper binding; row headers show
 * selection and report taps through ItemClickListener.
 */
package app.adapters;

import accounts.Account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import charts.ConsumptionChartHelper;

import app.instanceid.AppIdStore;

import java.util.ArrayList;

import mobile.android.cepm_android.R;

/**
 * Flat list of accounts with one consumption row each and no expand arrow. A row's header shows as
 * selected when its Account is in selectedAccounts.
 */
public final class ConsumptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final ArrayList accounts;
    /**
     * Starts empty; membership is tested with contains, so it depends on Account's equals.
     */
    public final ArrayList selectedAccounts;
    public final AppIdStore listener;
    public final ConsumptionChartHelper chartHelper;
    public final Context context;

    public ConsumptionsAdapter(Context context, ArrayList accounts, AppIdStore listener) {
        this.context = context;
        this.accounts = accounts;
        selectedAccounts = new ArrayList();
        this.listener = listener;
        chartHelper = new ConsumptionChartHelper();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_consumptions_row, parent, false);
        return new ConsumptionHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ConsumptionHolder holder = (ConsumptionHolder) viewHolder;
        Account account = (Account) accounts.get(position);
        Context context = this.context;
        ConsumptionChartHelper.bindAccount(context, holder, account);
        // The header background is a selector, so setSelected below switches its look.
        holder.headerContainer.setBackgroundResource(R.drawable.select_accounts_for_group_selected_selector);
        holder.headerContainer.setSelected(selectedAccounts.contains(accounts.get(position)));
        // Taps go to ItemClickListener with mode 4 and the bound Account.
        holder.headerContainer.setOnClickListener(new ItemClickListener(this, 4, account));
        holder.expandCollapseImage.setVisibility(View.GONE);
        // Rows are always bound closed, passing the zero-based position and the last index, e.g.
        // positions 0 to 4 against 4 for five accounts.
        ConsumptionChartHelper.bindRowState(context, holder, false, position, getItemCount() - 1, true);
    }

    @Override
    public final int getItemCount() {
        return accounts.size();
    }
}
