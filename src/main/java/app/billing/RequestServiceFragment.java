/*
 * Collects a service request form: an account, a service type, a phone number and a description.
 * onCreateView loads the accounts from the preference cache or from a request, and handleResponse
 * then loads the service types the same way, from the cache or through a POST. The types reply
 * fills both spinners and caches itself. sendRequest is the single path for network calls: it
 * attaches a callback tagged with the request type and manages the shared progress dialog. A
 * successful insert opens the confirmation activity.
 */
package app.billing;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;

import charts.ConsumptionChartHelper;
import app.callbacks.BaseActivity;
import app.clicks.StringAdapter;
import config.FeatureFlags;
import formatting.PhoneTextWatcher;
import accounts.Account;
import app.model.TipoServicioServicios;
import app.navigation.NavigationMenuItem;
import app.response.Envelope;
import app.response.Replies;
import utils.AppUtils;
import mobile.android.cepm_android.R;
import mobile.android.cepm_android.controller.RequestServiceSuccessfulActivity;
import mobile.android.cepm_android.networking.GenericAsyncTask;
import mobile.android.cepm_android.networking.HttpRequestType;
import mobile.android.cepm_android.networking.ServiceEndpoints2;

public class RequestServiceFragment extends Fragment {

    public BaseActivity context;
    public ProgressDialog progressDialog;
    public ArrayList accounts;
    /**
     * Maps each service type name to its id; a repeated name keeps the last id seen.
     */
    public HashMap serviceTypeIds;

    public AppCompatSpinner accountsSpinner;
    public AppCompatSpinner serviceTypesSpinner;
    public EditText phoneNumberView;
    public EditText descriptionView;

    public static final int NO_REQUEST_CODE = 0;

    /**
     * Runs in a fixed order: the accounts reply is handled first, then the service types reply.
     * When the skip flag is set, the status check is bypassed and every reply is treated as OK.
     */
    public final void handleResponse(Envelope envelope, RequestType requestType) {

        if (FeatureFlags.skipStatusCheck || Replies.hasStatus(envelope, "OK")) {

            if (requestType.equals(RequestType.GET_USER_ACCOUNTS)) {

                // The sorted accounts are kept for binding the spinner once the service types have
                // arrived.
                accounts = AppUtils.sortAccounts(envelope.getResponse().getAccountFaults().getAccounts());

                String responseJson = AppUtils.readPreference(context, context.getString(R.string.cepm_shared_preferences_request_service_types));

                if (responseJson != null) {

                    envelope = (Envelope) Replies.parse(Envelope.class, responseJson);
                    // A cached service types reply is handled right away through the same method,
                    // so it binds the spinners immediately.
                    handleResponse(envelope, RequestType.GET_REQUEST_SERVICE_TYPES);

                } else {

                    String url = ServiceEndpoints2.servicesUrl;
                    HashMap post = new HashMap();
                    post.put("Empresa", "EXAMPLECO");

                    sendRequest(RequestType.GET_REQUEST_SERVICE_TYPES, url, new com.google.gson.GsonBuilder().create().toJson(post));
                }

            } else {

                // The dialog can be null here when both the accounts and the types came from
                // cache, because then no request has created it.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                if (requestType.equals(RequestType.GET_REQUEST_SERVICE_TYPES)) {

                    // bind accounts
                    ArrayList<NavigationMenuItem> menuItems = new ArrayList<>();
                    for (Account account : (ArrayList<Account>) accounts) {
                        menuItems.add(new NavigationMenuItem(account));
                    }

                    ArrayList<String> accountsArray = new ArrayList<>();

                    for (NavigationMenuItem item : menuItems) {
                        accountsArray.add(item.displayTitle);
                    }

                    // The hint entry is appended after the accounts, and the selection is then set
                    // from the adapter count. When the adapter reports a count of one, the first
                    // entry is selected instead.
                    accountsArray.add(context.getString(R.string.select));

                    StringAdapter accountsAdapter = new StringAdapter(context, accountsArray);
                    accountsSpinner.setAdapter(accountsAdapter);
                    accountsSpinner.setSelection(accountsAdapter.getCount());
                    if (accountsAdapter.getCount() == 1) {
                        accountsSpinner.setSelection(0);
                    }

                    // bind service types
                    ArrayList<String> typesArray = new ArrayList<>();
                    for (TipoServicioServicios type : envelope.getResponse().getServices().getServiceTypes()) {
                        typesArray.add(type.getName());
                        serviceTypeIds.put(type.getName(), type.getId());
                    }
                    ArrayList<String> typesWithHint = new ArrayList<>(typesArray);
                    typesWithHint.add(context.getString(R.string.select));

                    StringAdapter typesAdapter = new StringAdapter(context, typesWithHint);
                    serviceTypesSpinner.setAdapter(typesAdapter);
                    serviceTypesSpinner.setSelection(typesAdapter.getCount());
                    if (typesAdapter.getCount() == 1) {
                        serviceTypesSpinner.setSelection(0);
                    }
                    String responseJson = new com.google.gson.Gson().toJson(envelope);
                    AppUtils.savePreference(context, context.getString(R.string.cepm_shared_preferences_request_service_types), responseJson);

                } else if (requestType.equals(RequestType.INSERT_SERVICE_REQUEST)) {
                    context.startActivity(new Intent(context, RequestServiceSuccessfulActivity.class));
                }
            }

        } else {
            progressDialog.dismiss();
            AppUtils.showAlertDialog(context, null, Replies.statusMessage(envelope), getResources().getString(R.string.accept), null, null, true);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_request_service, container, false);

        accountsSpinner = view.findViewById(R.id.accounts_spinner);
        serviceTypesSpinner = view.findViewById(R.id.service_types_spinner);

        phoneNumberView = view.findViewById(R.id.phone_number_view);
        phoneNumberView.addTextChangedListener(new PhoneTextWatcher(context, phoneNumberView, 1));

        descriptionView = view.findViewById(R.id.description_view);

        Button sendButton = view.findViewById(R.id.send_button);
        sendButton.setOnClickListener(new ActionClickListener(this));

        // Must be created before the cached accounts path below, because that path can reach the
        // types binding synchronously and fill this map.
        serviceTypeIds = new HashMap();

        String responseJson = AppUtils.readPreference(context, context.getString(R.string.cepm_shared_preferences_user_accounts));
        if (responseJson != null) {
            Envelope envelope = (Envelope) Replies.parse(Envelope.class, responseJson);
            handleResponse(envelope, RequestType.GET_USER_ACCOUNTS);
        } else {
            sendRequest(RequestType.GET_USER_ACCOUNTS, "", "");
        }

        return view;
    }

    /**
     * All requests share one callback type, built with the fragment, the number 9 and the request
     * type. The dialog is created on the first request; after that, only an insert shows it again.
     * Accounts go through the shared accounts helper, and every other type is a POST of the given
     * JSON body to the given URL.
     */
    public final void sendRequest(RequestType requestType, String url, String post) {

        ConsumptionChartHelper callback = new ConsumptionChartHelper(this, 9, requestType);

        if (progressDialog == null) {
            progressDialog = AppUtils.showProgressDialog(context, null, getResources().getString(R.string.please_wait));
        } else if (requestType.equals(RequestType.INSERT_SERVICE_REQUEST)) {
            progressDialog.show();
        }

        if (requestType.equals(RequestType.GET_USER_ACCOUNTS)) {
            AppUtils.requestUserAccounts(context, callback, false);

        } else {
            GenericAsyncTask task = new GenericAsyncTask(
                    context,
                    0,
                    R.string.please_wait,
                    callback,
                    HttpRequestType.POST,
                    false);

            AppUtils.executeTask(task, new String[]{url, post});
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The host is assumed to be a BaseActivity, and the cast throws otherwise.
        this.context = (BaseActivity) context;
    }
}
