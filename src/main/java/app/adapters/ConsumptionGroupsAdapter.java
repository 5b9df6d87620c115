/*
 * Shows groups of accounts, where each group row holds a pool of account rows that can be opened
 * to show a consumption chart. Open groups are tracked by title in expandedGroups and open account
 * rows by account number in expandedRows, while chartCache maps account numbers to loaded Envelope
 * data. ActionClickListener reads and changes all three. Every group holder gets as many account
 * rows as the largest group has, and unused rows are hidden, so a recycled holder can show any
 * group without reinflating.
 */
package app.adapters;

import accounts.Account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import charts.ConsumptionChartHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import com.google.gson.Gson;

import mobile.android.cepm_android.R;
import mobile.android.cepm_android.datahandler.accounts.ConsumptionRecord;
import mobile.android.cepm_android.fragment.ConsumptionType;

import app.navigation.NavigationSection;

import app.response.Envelope;

public final class ConsumptionGroupsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final HashSet expandedGroups;
    public final HashSet expandedRows;
    public final HashMap chartCache;
    /**
     * Largest item count over all groups. Call updateMaxChildCount again after replacing or
     * changing groupList, because binding sizes the row pool from this value.
     */
    public int maxChildCount;
    public ArrayList groupList;
    public final RecyclerView recyclerView;
    public final ConsumptionChartHelper chartHelper;
    public final String prefixKey;
    public final Gson converter;
    public final Context context;

    public ConsumptionGroupsAdapter(Context context, RecyclerView recyclerView, ArrayList groups) {
        this.context = context;
        this.recyclerView = recyclerView;
        groupList = groups;
        expandedGroups = new HashSet();
        expandedRows = new HashSet();
        chartCache = new HashMap();

        // Format pattern into which ActionClickListener puts an account number to build the
        // preferences key for stored chart data.
        prefixKey = context.getString(R.string.cepm_shared_preferences_consumptions_for_account_key_prefix);

        converter = new Gson();
        chartHelper = new ConsumptionChartHelper();

        updateMaxChildCount();
    }

    public final void updateMaxChildCount() {
        maxChildCount = 0;

        for (NavigationSection group : (ArrayList<NavigationSection>) groupList) {
            int count = group.items.size();
            if (maxChildCount < count) {
                maxChildCount = count;
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_consumptions_groups_row, parent, false);
        return new GroupHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        GroupHolder groupHolder = (GroupHolder) viewHolder;
        NavigationSection group = (NavigationSection) groupList.get(position);
        int size = group.items.size();
        groupHolder.numberOfAccountsText.setText(String.valueOf(size));
        groupHolder.groupNameText.setText(group.title);
        groupHolder.groupHeaderContainer.setOnClickListener(new ActionClickListener(this, group, groupHolder, 0));
        // The pool is rebuilt only when it is empty or smaller than maxChildCount; e.g. with
        // groups of 2, 5 and 3 accounts each holder gets 5 rows, and a group of 2 uses the first
        // two and hides the other three.
        if (groupHolder.accountsContainer.getChildCount() == 0 || groupHolder.accountsContainer.getChildCount() < maxChildCount) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            groupHolder.accountsContainer.removeAllViews();
            for (int i = 0; i < maxChildCount; i++) {
                View row = inflater.inflate(R.layout.fragment_consumptions_row, groupHolder.accountsContainer, false);
                // The ConsumptionHolder is stored as the row's tag, so later binds reuse it
                // instead of looking up views again.
                row.setTag(new ConsumptionHolder(row));
                groupHolder.accountsContainer.addView(row);
            }
        }
        int rowNumber = 1;
        for (int childIndex = 0; childIndex < group.items.size(); childIndex++) {
            View row = groupHolder.accountsContainer.getChildAt(childIndex);
            row.setVisibility(View.VISIBLE);
            ConsumptionHolder holder = (ConsumptionHolder) row.getTag();
            Account account = (Account) group.items.get(childIndex);
            ConsumptionChartHelper.bindAccount(this.context, holder, account);
            holder.headerContainer.setOnClickListener(new ActionClickListener(this, account.getNumber(), holder, 1));
            // A chart already in the cache is redrawn without animation on every bind; expandRow
            // draws with animation when a row is opened.
            if (chartCache.get(account.getNumber()) != null) {
                Envelope envelope = (Envelope) chartCache.get(account.getNumber());
                List<ConsumptionRecord> records = envelope.getResponse().getConsumptions().getConsumption();
                ConsumptionChartHelper.drawChart(this.context, records, holder.horizontalBarChart, false, ConsumptionType.MONTHLY);
            }
            boolean expanded = expandedRows.contains(account.getNumber());
            // rowNumber is 1-based and is passed with the group size, running from 1 of 3 to 3 of
            // 3.
            ConsumptionChartHelper.bindRowState(this.context, holder, expanded, rowNumber, group.items.size(), true);
            rowNumber++;
        }
        int childCount = groupHolder.accountsContainer.getChildCount();
        for (int childIndex = group.items.size(); childIndex < childCount; childIndex++) {
            groupHolder.accountsContainer.getChildAt(childIndex).setVisibility(View.GONE);
        }
        // Group open state is applied directly here with no animation; the animated path is taken
        // only on a tap.
        if (expandedGroups.contains(group.title)) {
            groupHolder.expandCollapseImage.setRotation(180.0f);
            groupHolder.accountsContainer.setAlpha(1.0f);
            groupHolder.accountsContainer.setVisibility(View.VISIBLE);
        } else {
            groupHolder.expandCollapseImage.setRotation(0.0f);
            groupHolder.accountsContainer.setAlpha(0.0f);
            groupHolder.accountsContainer.setVisibility(View.GONE);
        }
        int padding = this.context.getResources().getDimensionPixelSize(R.dimen.activity_padding);
        // Every group gets top padding, and only the last one also gets bottom padding.
        if (position < getItemCount() - 1) {
            groupHolder.mainContainer.setPadding(0, padding, 0, 0);
        } else {
            groupHolder.mainContainer.setPadding(0, padding, 0, padding);
        }
    }

    @Override
    public final int getItemCount() {
        return groupList.size();
    }

    /**
     * Marks the row open; when an Envelope is given, its monthly records are drawn with animation,
     * and with null only the state changes.
     */
    public final void expandRow(String accountNumber, ConsumptionHolder holder, Envelope envelope) {
        expandedRows.add(accountNumber);

        if (envelope != null) {
            List<ConsumptionRecord> records = envelope.getResponse().getConsumptions().getConsumption();
            ConsumptionChartHelper.drawChart(this.context, records, holder.horizontalBarChart, true, ConsumptionType.MONTHLY);
        }
    }
}
