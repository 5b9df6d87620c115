/*
 * Shows one row per Account with a monthly consumption bar chart, keeping expansion state by
 * account number rather than position, so it follows the account when the list changes. Binding
 * hands layout to ConsumptionChartHelper, draws a chart when consumptionsByAccount holds an
 * Envelope for the account, and routes header clicks through ClickDispatcher using the row's
 * position tag. updateHolder and unexpandAccount add and remove account numbers in
 * expandedAccountIds, and each time show the fragment's save menu only while exactly one account
 * is expanded.
 */
package app.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.clicks.ClickDispatcher;
import app.response.Envelope;
import app.billing.ConsumptionsFragment2;
import listeners.ConsumptionsListener;
import accounts.Account;
import com.google.gson.Gson;
import charts.ConsumptionChartHelper;
import mobile.android.cepm_android.datahandler.accounts.ConsumptionRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import mobile.android.cepm_android.R;
import mobile.android.cepm_android.fragment.ConsumptionType;

public final class ConsumptionsAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List items;
    /**
     * Responses keyed by account number; with no entry for an account, binding leaves its chart
     * undrawn.
     */
    public final HashMap consumptionsByAccount;
    /**
     * A set, so expanding the same account twice still counts once.
     */
    public final HashSet expandedAccountIds;
    public final String keyPrefix;
    public final Context context;
    public final ConsumptionsListener listener;
    /**
     * Latest holder bound at each position; each bind overwrites the entry.
     */
    public final SparseArray boundHolders;
    /**
     * Captured from the parent in onCreateViewHolder, so the parent must be a RecyclerView.
     */
    public RecyclerView recyclerView;
    public final Gson gson;
    public final ConsumptionChartHelper chartBinder;

    public ConsumptionsAdapter2(Context context, ArrayList items, ConsumptionsListener listener) {
        this.items = items;
        this.consumptionsByAccount = new HashMap();
        this.expandedAccountIds = new HashSet();
        this.context = context;
        this.listener = listener;
        this.boundHolders = new SparseArray();
        this.gson = new Gson();
        this.keyPrefix = context.getString(R.string.cepm_shared_preferences_consumptions_for_account_key_prefix);
        this.chartBinder = new ConsumptionChartHelper();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ConsumptionHolder holder = (ConsumptionHolder) viewHolder;
        List list = this.items;
        Account account = (Account) list.get(position);
        Context context = this.context;
        ConsumptionChartHelper.bindAccount(context, holder, account);
        if (this.consumptionsByAccount.get(((Account) list.get(position)).getNumber()) != null) {
            String number = ((Account) list.get(position)).getNumber();
            HashMap<String, Envelope> map = this.consumptionsByAccount;
            Envelope response = map.get(number);
            List<ConsumptionRecord> records = response.getResponse().getConsumptions().getConsumption();

            ConsumptionChartHelper.drawChart(context, records,
                    holder.horizontalBarChart, false, ConsumptionType.MONTHLY);
        }
        // Receives the expansion state, the position and the last index; with 5 accounts the last
        // index is 4.
        ConsumptionChartHelper.bindRowState(context, holder, isExpanded(position), position, getItemCount() - 1, false);

        this.boundHolders.put(position, holder);
        // ClickDispatcher is given only the adapter, so it reads the position from this tag.
        holder.headerContainer.setTag(Integer.valueOf(position));
        holder.headerContainer.setOnClickListener(new ClickDispatcher(this));
    }

    public final void updateHolder(int position, ConsumptionHolder holder, Envelope response) {
        // The account is marked expanded even when response is null, giving an expanded row with
        // no new chart.
        this.expandedAccountIds.add(((Account) this.items.get(position)).getNumber());
        if (response != null) {
            List<ConsumptionRecord> records = response.getResponse().getConsumptions().getConsumption();
            ConsumptionChartHelper.drawChart(context, records,
                    holder.horizontalBarChart, true, ConsumptionType.MONTHLY);
        }
        if (this.listener != null) {
            // With exactly one expanded account the menu gets true; with zero or two or more it
            // gets false.
            ConsumptionsFragment2.setSaveMenuVisible(this.expandedAccountIds.size() == 1);
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.recyclerView = (RecyclerView) parent;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ConsumptionHolder(
                inflater.inflate(R.layout.fragment_consumptions_row, parent, false));
    }

    public final boolean isExpanded(int position) {
        // Looks up by the account number at this position, so the answer belongs to the account,
        // not the row slot.
        return this.expandedAccountIds.contains(((Account) this.items.get(position)).getNumber());
    }

    /**
     * Puts changed accounts (such as new group names) in place of the shown ones and redraws.
     */
    public final void setAccounts(ArrayList accounts) {
        // The list is cleared before copying, so passing this adapter's own items list would leave
        // it empty.
        this.items.clear();
        this.items.addAll(accounts);
        notifyDataSetChanged();
    }

    /**
     * For each update, copies consumptions onto the first shown account with the same number;
     * updates that match none are ignored, and no redraw is requested here.
     */
    public final void updateConsumptions(ArrayList<Account> update) {
        for (Account updatedAccount : update) {
            for (int i = 0; i < this.items.size(); i++) {
                Account existing = (Account) this.items.get(i);
                if (updatedAccount.getNumber().equals(existing.getNumber())) {
                    existing.setConsumptions(updatedAccount.getConsumptions());
                    break;
                }
            }
        }
    }

    /**
     * Static counterpart of updateHolder: collapses the row's account and re-evaluates the save
     * menu the same way.
     */
    public static void unexpandAccount(ConsumptionsAdapter2 adapter, int position) {
        HashSet expandedIds = adapter.expandedAccountIds;
        Account account = (Account) adapter.items.get(position);
        expandedIds.remove(account.getNumber());
        if (adapter.listener != null) {
            ConsumptionsFragment2.setSaveMenuVisible(adapter.expandedAccountIds.size() == 1);
        }
    }
}
