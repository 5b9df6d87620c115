/*
 * Handles taps on three kinds of list rows, and type decides how parent, data and extra are cast.
 * Type 0 toggles a consumption group, 1 toggles an account row inside a group, and any other value
 * selects a credit card. Group and row toggles keep their open state in ConsumptionGroupsAdapter's
 * sets, so a rebind restores it. A group toggle changes visibility first and then hands the old
 * height to a GroupPreDrawListener, which animates once the new layout is measured. A row whose
 * chart data is neither cached nor stored in preferences starts a POST request and does not
 * toggle.
 */
package app.adapters;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import cards.CreditCard;

import charts.ConsumptionChartHelper;

import app.instanceid.AppIdStore;

import java.util.HashMap;
import java.util.HashSet;

import com.google.gson.GsonBuilder;

import mobile.android.cepm_android.R;
import mobile.android.cepm_android.controller.CreditCardSelectionActivity;
import mobile.android.cepm_android.networking.GenericAsyncTask;
import mobile.android.cepm_android.networking.HttpRequestType;
import mobile.android.cepm_android.networking.ServiceEndpoints;

import app.navigation.NavigationSection;

import app.response.Envelope;

import utils.AppUtils;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick; each branch assumes matching runtime types for parent, data
     * and extra, and a mismatch fails with ClassCastException.
     */
    public final int type;
    public final RecyclerView.Adapter parent;
    public final Object data;
    public final Object extra;

    public ActionClickListener(RecyclerView.Adapter parent, Object data, Object extra, int type) {
        this.type = type;
        this.parent = parent;
        this.data = data;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        Object extra = this.extra;

        switch (this.type) {
            case 0:
                ConsumptionGroupsAdapter adapter1 = (ConsumptionGroupsAdapter) parent;
                NavigationSection group = (NavigationSection) data;
                HashSet expandedGroups = adapter1.expandedGroups;

                // Open state is keyed by the group's title, so two groups with the same title open
                // and close together.
                if (expandedGroups.contains(group.title)) {
                    expandedGroups.remove(group.title);
                    GroupHolder groupHolder = (GroupHolder) extra;

                    ConsumptionChartHelper helper = adapter1.chartHelper;
                    // The height is read before visibility changes because the pre-draw listener
                    // compares it with the height after the next layout; e.g. 400 before and 120
                    // after a collapse gives a delta of -280.
                    int startHeight = groupHolder.mainContainer.getHeight();
                    groupHolder.accountsContainer.setVisibility(View.GONE);

                    ViewTreeObserver observer = adapter1.recyclerView.getViewTreeObserver();
                    // Mode 1 takes the collapse path of GroupPreDrawListener, which removes itself
                    // after its first pre-draw.
                    observer.addOnPreDrawListener(new GroupPreDrawListener(helper, observer, groupHolder, startHeight, 1));
                } else {
                    expandedGroups.add(group.title);
                    GroupHolder groupHolder = (GroupHolder) extra;

                    ConsumptionChartHelper helper = adapter1.chartHelper;
                    int startHeight = groupHolder.mainContainer.getHeight();
                    groupHolder.accountsContainer.setVisibility(View.VISIBLE);

                    ViewTreeObserver observer = adapter1.recyclerView.getViewTreeObserver();
                    // Mode 0 takes the expand path.
                    observer.addOnPreDrawListener(new GroupPreDrawListener(helper, observer, groupHolder, startHeight, 0));
                }
                return;

            case 1:
                ConsumptionGroupsAdapter adapter2 = (ConsumptionGroupsAdapter) parent;
                String accountNumber = (String) data;
                ConsumptionHolder rowHolder = (ConsumptionHolder) extra;

                HashMap cache = adapter2.chartCache;
                // With a cached Envelope the row only toggles; expandRow receives null and draws
                // nothing new, since the cached chart is drawn when the group is bound.
                boolean cached = cache.containsKey(accountNumber);

                if (cached) {
                    boolean expanded = adapter2.expandedRows.contains(accountNumber);

                    if (expanded) {
                        adapter2.expandedRows.remove(accountNumber);
                        adapter2.chartHelper.collapseRowContent(adapter2.recyclerView, rowHolder);
                    } else {
                        adapter2.expandRow(accountNumber, rowHolder, null);
                        adapter2.chartHelper.expandRowContent(adapter2.recyclerView, rowHolder);
                    }
                } else {
                    // The preferences key is the prefix pattern from resources with the account
                    // number substituted by String.format.
                    String preferenceKey = String.format(adapter2.prefixKey, accountNumber);
                    String storedJson = AppUtils.readPreference(adapter2.context, preferenceKey);
                    Envelope storedEnvelope = null;

                    if (storedJson != null) {
                        // Parsed data goes into the cache, so the next tap on this account takes
                        // the cached branch without reading preferences again.
                        storedEnvelope = adapter2.converter.fromJson(storedJson, Envelope.class);
                        cache.put(accountNumber, storedEnvelope);
                    }

                    if (storedJson != null) {
                        boolean expanded = adapter2.expandedRows.contains(accountNumber);

                        if (expanded) {
                            adapter2.expandedRows.remove(accountNumber);
                            adapter2.chartHelper.collapseRowContent(adapter2.recyclerView, rowHolder);
                        } else {
                            adapter2.expandRow(accountNumber, rowHolder, storedEnvelope);
                            adapter2.chartHelper.expandRowContent(adapter2.recyclerView, rowHolder);
                        }
                    } else {
                        // With no cached or stored data the row is not toggled here; instead a
                        // POST to the consumption endpoint is started, with this listener handed
                        // to AppIdStore together with the value 3.
                        AppIdStore handler = new AppIdStore(3, this);
                        GenericAsyncTask task = new GenericAsyncTask(adapter2.context, 0, R.string.please_wait, handler, HttpRequestType.POST, true);

                        GsonBuilder encoder = new GsonBuilder();
                        HashMap map = new HashMap();
                        // The request body is a JSON object with one key, e.g. {"Cuentas":"12345"}
                        // for account 12345.
                        map.put("Cuentas", accountNumber);

                        String encoded = encoder.create().toJson(map);

                        AppUtils.executeTask(task, new String[]{ServiceEndpoints.transConsumo, encoded});
                    }
                }
                return;

            default:
                CreditCardSelectionAdapter adapter = (CreditCardSelectionAdapter) parent;
                CreditCardRowHolder holder = (CreditCardRowHolder) data;
                CreditCard creditCard = (CreditCard) extra;

                // Every radio button the adapter tracks is cleared first, so only the tapped card
                // stays checked.
                for (int i = 0; i < adapter.radioButtons.size(); i++) {
                    ((RadioButton) adapter.radioButtons.get(i)).setChecked(false);
                }

                holder.radioButton.setChecked(true);
                // The chosen card number is kept on the adapter for later reads.
                adapter.selectedNumber = creditCard.getNumber();

                AppIdStore listener = adapter.selectionListener;
                // When a selection listener is set, its target is cast to
                // CreditCardSelectionActivity and that screen's error message is hidden, since a
                // card is now chosen.
                if (listener != null) {
                    CreditCardSelectionActivity activity = (CreditCardSelectionActivity) listener.target;
                    activity.errorMessageView.setVisibility(View.GONE);
                }
                return;
        }
    }
}
