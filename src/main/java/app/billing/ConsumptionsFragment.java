/*
 * Shows consumption data for all accounts. onCreateView parses an accounts envelope passed as JSON
 * in the fragment arguments, sorts the accounts, and gives them, with a ChartAreaBinder, to a
 * ConsumptionsAdapter2 in a vertical RecyclerView. onAttach stores the context that onCreateView
 * uses for inflating and for the adapter.
 */
package app.billing;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.adapters.ConsumptionsAdapter2;
import app.binding.ChartAreaBinder;
import app.response.Envelope;
import app.response.Replies;
import utils.AppUtils;
import mobile.android.cepm_android.R;

public class ConsumptionsFragment extends Fragment {

    public Context context;
    public ConsumptionsAdapter2 consumptionsAdapter;

    /**
     * Returns a new list holding the adapter's items, so adding to it or removing from it leaves
     * the adapter untouched. It is valid only after onCreateView has created the adapter.
     */
    public final ArrayList getConsumptions() {
        return new ArrayList<>(consumptionsAdapter.items);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LayoutInflater localInflater = LayoutInflater.from(context);
        View view = localInflater.inflate(R.layout.fragment_consumptions_all_accounts, container, false);

        ChartAreaBinder chartAreaBinder = new ChartAreaBinder(20);
        Bundle args = getArguments();
        // The accounts reach this fragment as a JSON envelope under this argument key.
        String responseJson = args != null ? args.getString("mobile.android.cepm_android.EXTRA_ACCOUNTS") : "";
        Envelope envelope = (Envelope) Replies.parse(Envelope.class, responseJson);
        List accounts = envelope.getResponse().getAccountFaults().getAccounts();
        AppUtils.sortAccounts(accounts);
        ArrayList accountsArray = new ArrayList<>(accounts);
        consumptionsAdapter = new ConsumptionsAdapter2(context, accountsArray, chartAreaBinder);

        RecyclerView consumptionsList = view.findViewById(R.id.consumptions_list);
        consumptionsList.setLayoutManager(new LinearLayoutManager(context));
        consumptionsList.setAdapter(consumptionsAdapter);

        return view;
    }

    @Override
    public final void onAttach(Context context) {

        super.onAttach(context);
        this.context = context;
    }
}
