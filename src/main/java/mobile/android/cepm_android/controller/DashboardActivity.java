/*
 * Runs the main screen: a navigation drawer whose list is built in onCreate, and a fragment
 * container whose content navigateTo swaps through showFragment. The first onResume routes once to
 * the default HOME item, and each onResume registers a local broadcast receiver that onPause
 * removes. Choosing consumption charts clears the current fragments and calls sendRequest, which
 * uses cached user accounts from preferences or a network request. handleResponse then either
 * shows the accounts or first requests one account's consumptions before showAccounts fills the
 * shared accounts fragment. onActivityResult pushes accounts returned under request code 3 into
 * that fragment's presenter.
 */
package mobile.android.cepm_android.controller;

import app.adapters.DashboardNavigationAdapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.ColorRes;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;


import app.callbacks.BaseActivity;
import app.callbacks.DialogClickListener;
import app.callbacks.DrawerToggle;
import app.callbacks.RequestType;
import app.callbacks.WaitForFragmentTask;

import app.clicks.ClickDispatcher;
import app.clicks.NotificationsReceiver;

import app.instanceid.AppIdStore;

import app.response.Envelope;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.billing.RequestServiceFragment;
import app.billing.BillPaymentNavigator;
import app.billing.ConsumptionsFragment2;
import app.billing.DashboardFragment;
import app.billing.GroupsFragmentListener;
import app.billing.CardHolder;
import app.billing.NotificationsFragment;
import app.billing.PaymentHistoryFragment;
import app.billing.ProfileFragment;
import app.billing.QueryBillsFragment;
import app.billing.QueryBalanceFragment;
import app.billing.RefillServiceFragment;
import app.billing.ReportFailureFragment;
import app.billing.BillPaymentFragment;

import mobile.android.cepm_android.R;
import app.navigation.NavigationItemState;
import mobile.android.cepm_android.adapteritem.DashboardActivityNavigationViewAdapterItem;
import mobile.android.cepm_android.networking.GenericAsyncTask;
import mobile.android.cepm_android.networking.HttpRequestType;
import mobile.android.cepm_android.networking.ServiceEndpoints;

import app.presenters.MultiAccountPresenter;

import accounts.Account;

import utils.AppUtils;

import charts.ConsumptionChartHelper;
import app.callbacks.ScreenCallback;
import app.response.Replies;

/**
 * Main Activity. Displays information according to the selection
 */
public class DashboardActivity extends BaseActivity implements CardHolder, BillPaymentNavigator, GroupsFragmentListener {
    /**
     * Zero used in several places: the header item's empty resources, the TypedArray index, the
     * permission request code and the default notification id.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * Pixel height of the theme's actionBarSize, set in onCreate; navigateTo uses it as the
     * container's top margin for every selectable screen except HOME.
     */
    public int actionBarHeight;
    /**
     * Set only when the user has exactly one account; showAccounts then passes it to the accounts
     * fragment.
     */
    public Account selectedAccount;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public FrameLayout fragmentContainer;
    public View toolbarShadowView;
    public DashboardNavigationAdapter navigationAdapter;
    /**
     * selectedItemType stays null until navigateTo handles a selectable item; defaultItemType is
     * HOME, set in onCreate.
     */
    public DashboardActivityNavigationViewAdapterItem.ItemType selectedItemType, defaultItemType;
    /**
     * Created by sendRequest and dismissed by handleResponse on errors or by showAccounts.
     */
    public ProgressDialog progressDialog;
    /**
     * True until the first onResume routes to the default item, so later resumes keep the current
     * screen.
     */
    public boolean needsInitialRoute = true;
    /**
     * Created on the first NOTIFICATIONS navigation and reused afterwards.
     */
    public NotificationsFragment notificationsFragment;
    /**
     * Replaced on each onResume; onPause unregisters whichever instance the field holds at that
     * time.
     */
    public NotificationsReceiver notificationsListener;
    /**
     * One instance, created in onCreate, that both showAccounts and onActivityResult work on.
     */
    public ConsumptionsFragment2 accountsFragment;
    public boolean homeEnabled;

    /**
     * Acts only on RESULT_OK with request code 3, when the accounts fragment exists and the intent
     * carries extras; the accounts list is read with an unchecked cast.
     */
    public final void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == RESULT_OK) {
            if (requestCode == 3 && this.accountsFragment != null && data != null && data.getExtras() != null) {
                ArrayList<Account> accounts = (ArrayList<Account>) data.getSerializableExtra("mobile.android.cepm_android.EXTRA_ACCOUNTS");

                MultiAccountPresenter presenter = accountsFragment.multiAccountPresenter;

                // The presenter's consumptions and groups fragments get the updated accounts, which
                // are also persisted.
                if (presenter != null) {
                    presenter.consumptionsFragment.consumptionsAdapter.setAccounts(accounts);
                    // The groups fragment receives the consumptions list read back from the
                    // consumptions fragment, not the raw accounts list.
                    presenter.groupsFragment.setAccounts(presenter.consumptionsFragment.getConsumptions());
                    AppUtils.saveUserAccounts((BaseActivity) presenter.activity, accounts);
                }
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // Back first closes an open drawer. From any non-HOME screen it returns to the default
        // item, and only on HOME does it leave the activity.
        if(drawerLayout.isDrawerOpen(GravityCompat.START)) drawerLayout.closeDrawer(GravityCompat.START);
        else if(!selectedItemType.equals(DashboardActivityNavigationViewAdapterItem.ItemType.HOME)) {
            navigateTo(navigationAdapter.findItem(defaultItemType));
        }
        else super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dashboard);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        fragmentContainer = findViewById(R.id.fragment_container);
        toolbarShadowView = findViewById(R.id.toolbar_drop_shadow_view);

        accountsFragment = new ConsumptionsFragment2();

        defaultItemType = DashboardActivityNavigationViewAdapterItem.ItemType.HOME;

        homeEnabled = true;

        Toolbar toolbar = findViewById(R.id.app_toolbar);

        setSupportActionBar(toolbar);

        // The toggle's fields are set directly here, so these steps must stay in this order: set
        // the indicator, then set the click listener, then register the listener, then sync with
        // the drawer.
        DrawerToggle toggle = new DrawerToggle(this,
                this,
                drawerLayout,
                toolbar);

        // Disable the drawer indicator
        if (toggle.indicatorEnabled) {
            toggle.setActionBarIndicator(toggle.homeAsUpIndicator, 0);
            toggle.indicatorEnabled = false;
        }

        // Use the hamburger icon as the up indicator, falling back to the theme's one
        DrawerLayout toggleDrawerLayout = toggle.drawerLayout;
        Drawable upIndicator = toggleDrawerLayout.getResources().getDrawable(R.drawable.ic_menu_hamburguer_white_24dp);
        if (upIndicator == null) {
            upIndicator = toggle.delegate.getThemeUpIndicator();
        }
        toggle.homeAsUpIndicator = upIndicator;
        if (!toggle.indicatorEnabled) {
            toggle.setActionBarIndicator(upIndicator, 0);
        }

        // Clicks on the toolbar navigation icon go to a ClickDispatcher built with this activity.
        toggle.navigationClickListener = new ClickDispatcher(11, this);

        // Register the toggle as a drawer listener
        drawerLayout.addDrawerListener(toggle);

        // Sync the toggle with the current drawer state
        toggle.setSlideOffset(toggleDrawerLayout.isDrawerOpen(GravityCompat.START) ? 1.0F : 0.0F);
        if (toggle.indicatorEnabled) {
            // Uses the close description while the drawer is open and the open description
            // otherwise.
            int contentDescription = toggleDrawerLayout.isDrawerOpen(GravityCompat.START) ? toggle.closeDescRes : toggle.openDescRes;
            toggle.setActionBarIndicator(toggle.arrowDrawable, contentDescription);
        }

        // Click listener handed to the drawer adapter for its rows.
        AppIdStore clickListener = new AppIdStore(7, this);

        // List order is drawer order. The header comes first with zero resources, and each later
        // entry pairs a blue and a grey icon with a title string.
        ArrayList<NavigationItemState> navigationItems = new ArrayList<>();

        navigationItems.add(new NavigationItemState(DashboardActivityNavigationViewAdapterItem.ItemType.HEADER, DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE, false));
        navigationItems.add(new NavigationItemState(DashboardActivityNavigationViewAdapterItem.ItemType.HOME, R.drawable.ic_menu_home_blue_24dp,
                R.drawable.ic_menu_home_grey_24dp, R.string.nav_dashboard, true));
        navigationItems.add(new NavigationItemState(DashboardActivityNavigationViewAdapterItem.ItemType.PROFILE, R.drawable.ic_menu_profile_blue_24dp,
                R.drawable.ic_menu_profile_grey_24dp, R.string.my_profile, true));
        navigationItems.add(new NavigationItemState(DashboardActivityNavigationViewAdapterItem.ItemType.REQUEST_SERVICE, R.drawable.ic_menu_request_service_blue_24dp,
                R.drawable.ic_menu_request_service_grey_24dp, R.string.nav_request_service, true));
        navigationItems.add(new NavigationItemState(DashboardActivityNavigationViewAdapterItem.ItemType.CONSUMPTION_CHARTS, R.drawable.ic_menu_consumption_charts_blue_24dp,
                R.drawable.ic_menu_consumption_charts_grey_24dp, R.string.nav_consumptions_graphics, true));
        navigationItems.add(new NavigationItemState(DashboardActivityNavigationViewAdapterItem.ItemType.PAYMENT_HISTORY, R.drawable.ic_menu_payment_history_blue_24dp,
                R.drawable.ic_menu_payment_history_grey_24dp, R.string.nav_payments_history, true));
        navigationItems.add(new NavigationItemState(DashboardActivityNavigationViewAdapterItem.ItemType.QUERY_BILLS, R.drawable.ic_menu_query_bills_blue_24dp,
                R.drawable.ic_menu_query_bills_grey_24dp, R.string.nav_bills_query, true));
        navigationItems.add(new NavigationItemState(DashboardActivityNavigationViewAdapterItem.ItemType.QUERY_BALANCE, R.drawable.ic_menu_query_balance_blue_24dp,
                R.drawable.ic_menu_query_balance_grey_24dp, R.string.nav_balance_query, true));
        navigationItems.add(new NavigationItemState(DashboardActivityNavigationViewAdapterItem.ItemType.BILL_PAYMENT, R.drawable.ic_menu_bill_payment_blue_24dp,
                R.drawable.ic_menu_bill_payment_grey_24dp, R.string.nav_pay_bills, true));
        navigationItems.add(new NavigationItemState(DashboardActivityNavigationViewAdapterItem.ItemType.REFILLS, R.drawable.ic_menu_refills_blue_24dp,
                R.drawable.ic_menu_refills_grey_24dp, R.string.nav_refill_service, true));
        navigationItems.add(new NavigationItemState(DashboardActivityNavigationViewAdapterItem.ItemType.REPORT_FAILURE, R.drawable.ic_menu_report_failure_blue_24dp,
                R.drawable.ic_menu_report_failure_grey_24dp, R.string.nav_report_failure, true));
        // The final flag is false for the header and for the three entries that show a dialog,
        // open another activity or log out instead of replacing the screen.
        navigationItems.add(new NavigationItemState(DashboardActivityNavigationViewAdapterItem.ItemType.CUSTOMER_SERVICE, R.drawable.ic_menu_customer_service_blue_24dp,
                R.drawable.ic_menu_customer_service_grey_24dp, R.string.customer_service,false));

        navigationItems.add(new NavigationItemState(DashboardActivityNavigationViewAdapterItem.ItemType.MANAGE_PAYMENT_METHODS, R.drawable.ic_menu_adm_credit_cards_blue_24dp,
                R.drawable.ic_menu_adm_credit_cards_grey_24dp, R.string.manage_credit_cards, false));
        navigationItems.add(new NavigationItemState(DashboardActivityNavigationViewAdapterItem.ItemType.NOTIFICATIONS, R.drawable.ic_menu_notifications_bell_blue_24dp,
                R.drawable.ic_menu_notifications_bell_grey_24dp, R.string.notifications, true));
        navigationItems.add(new NavigationItemState(DashboardActivityNavigationViewAdapterItem.ItemType.LOGOUT, R.drawable.ic_menu_exit_blue_24dp,
                R.drawable.ic_menu_exit_grey_24dp, R.string.nav_logout,false));

        navigationAdapter = new DashboardNavigationAdapter(this, navigationItems, clickListener);

        RecyclerView navigationItemsRecyclerView = navigationView.findViewById(R.id.navigation_view_items_list);

        navigationItemsRecyclerView.setLayoutManager(new LinearLayoutManager(this) /* vertical */);
        navigationItemsRecyclerView.setAdapter(navigationAdapter);

        SharedPreferences sharedPreferences =
                getSharedPreferences(getString(R.string.cepm_shared_preferences_file_name), MODE_PRIVATE);

        // The editor stages removals that apply() writes in a single step, and the map from
        // getAll() is only read, never changed.
        SharedPreferences.Editor editor = sharedPreferences.edit();

        for (Map.Entry entry : sharedPreferences.getAll().entrySet()
        ) {
            // Removes every preference except the last logged user, keys starting with the
            // notifications-content prefix, the menu margin and the last FCM token. Any other
            // cached entry, such as the user accounts that sendRequest reads (unless its key
            // equals a kept one), is cleared each time the activity is created.
            if(!((String)entry.getKey()).equals(getString(R.string.cepm_shared_preferences_last_logged_user)) &&
                    !((String)entry.getKey()).startsWith(getString(R.string.cepm_shared_preferences_notifications_content_for_user_)) &&
                    !((String)entry.getKey()).equals(getString(R.string.cepm_shared_preferences_menu_content_rows_container_margin_top)) &&
                    !((String)entry.getKey()).equals(getString(R.string.cepm_shared_preferences_last_fcm_registration_token))) {
                editor.remove((String)entry.getKey());
            }
        }

        editor.apply();

        // On API level S only, the TypedArray is closed by try-with-resources; every other level
        // recycles it by hand.
        if(android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.S)
        {
            //noinspection ResourceType
            try (TypedArray styledAttributes = getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize})){
                // Index 0 is the single requested attribute, and 0 is the fallback when it cannot
                // be resolved; for example, 56dp at density 2.625 gives 147.0, cast to 147 pixels.
                actionBarHeight = (int) styledAttributes.getDimension(DEFAULT_VALUE, 0);
            }
        }
        else {
            TypedArray styledAttributes = getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});

            actionBarHeight = (int) styledAttributes.getDimension(DEFAULT_VALUE, 0);

            styledAttributes.recycle();
        }

        // Must ask for notifications permissions on Android 13 and above
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 0 is passed here.
            requestPermissions(new String[] { Manifest.permission.POST_NOTIFICATIONS }, DEFAULT_VALUE);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Stop receiving notifications when this activity is paused
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);

        // Removes every registration of this receiver, so no broadcast reaches a paused activity.
        broadcastManager.unregisterReceiver(notificationsListener);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // navigateTo runs before the flag is cleared, so the first resume always commits the
        // default screen.
        if(needsInitialRoute) {
            navigateTo(navigationAdapter.findItem(defaultItemType));

            needsInitialRoute = false;

            // An activity started from a notification also runs a WaitForFragmentTask with a
            // ScreenCallback on this activity, after the default screen has been requested.
            if("mobile.android.cepm_android.NOTIFICATION".equals(getIntent().getAction())) {
                WaitForFragmentTask task = new WaitForFragmentTask(new ScreenCallback(1, this));

                task.execute();
            }
        }

        notificationsListener = new NotificationsReceiver(2, this);

        // Register to receive notifications while this activity is resumed
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter("mobile.android.cepm_android.UPDATE_NOTIFICATIONS_LIST");

        // The receiver gets each broadcast of this action until onPause unregisters it.
        broadcastManager.registerReceiver(notificationsListener, filter);
    }

    /**
     * Handles two chained requests. A successful account fetch with more than one account shows
     * them all. With exactly one account, it stores that account and requests its consumptions.
     * With none, it closes the progress dialog and shows an alert. A successful consumptions fetch
     * shows that single account. Any non-OK status closes the dialog and shows the server's status
     * message.
     */
    public final void handleResponse(Envelope envelope, RequestType originalRequestType) {
        String errorMessage;
        String errorButtonTitle;

        if(Replies.hasStatus(envelope, "OK")) {
            // If fetching all User accounts was successful
            if(originalRequestType.equals(RequestType.GET_USER_ACCOUNTS)) {
                if (envelope.getResponse().getAccountFaults().getAccounts().size() > 0) {
                    // The user has more than one Account
                    if(envelope.getResponse().getAccountFaults().getAccounts().size() > 1)
                        showAccounts(envelope, false);
                    else {
                        selectedAccount = envelope.getResponse().getAccountFaults().getAccounts().get(0);

                        Map<String, String> params = new HashMap<>();

                        params.put("Cuentas", selectedAccount.getNumber());

                        // The params serialize as a one-entry JSON object, for example
                        // {"Cuentas":"12345"} for account number 12345.
                        sendRequest(RequestType.GET_ACCOUNT_CONSUMPTIONS, ServiceEndpoints.transConsumo, new GsonBuilder().create().toJson(params));
                    }
                } else {
                    progressDialog.dismiss();

                    errorMessage = getString(R.string.user_with_no_accounts);
                    errorButtonTitle = getString(R.string.accept);

                    AppUtils.showAlertDialog(this, null, errorMessage, errorButtonTitle, null, null, true);
                }
            }
            // If fetching Account consumptions was successful
            else if(originalRequestType.equals(RequestType.GET_ACCOUNT_CONSUMPTIONS)) {
                showAccounts(envelope, true);
            }
        } else {
            progressDialog.dismiss();

            // The alert text is the message from the response's status object.
            errorMessage = envelope.getResponse().getStatus().getMessage();
            errorButtonTitle = getResources().getString(R.string.accept);

            AppUtils.showAlertDialog(this, null, errorMessage, errorButtonTitle, null, null, true);
        }
    }

    /**
     * Replaces the container or runs an action for the chosen item. For selectable items it then
     * updates the title, toolbar colour, top margin and drawer highlight. The drawer is closed in
     * every case.
     */
    @SuppressLint("CommitTransaction")
    public final void navigateTo(NavigationItemState navigationItem) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // Do not perform transactions to already selected fragments
        if(selectedItemType != null && selectedItemType.equals(navigationItem.type)) {
            if(drawerLayout.isDrawerOpen(GravityCompat.START)) drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }

        // Stays 0 for HOME and for non-selectable items; only other selectable screens set it to
        // actionBarHeight.
        int topMargin = 0;

        switch (navigationItem.type) {
            case HOME: {
                showFragment(new DashboardFragment());

                break;
            }
            case PROFILE: {
                showFragment(new ProfileFragment());

                break;
            }
            case REQUEST_SERVICE: {
                showFragment(new RequestServiceFragment());

                break;
            }
            case CONSUMPTION_CHARTS: {
                // Removes every current fragment, each in its own committed transaction, and
                // ignores any exception. The container is filled later by showAccounts, which runs
                // inside sendRequest when the accounts are cached.
                try {
                    for (Fragment fragment : fragmentManager.getFragments()) {
                        if(fragment != null) {
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.remove(fragment);
                            transaction.commit();
                        }
                    }
                }
                catch (Exception ignored) {
                }

                // The empty endpoint and params are not used for GET_USER_ACCOUNTS, because
                // sendRequest reads the cache or calls AppUtils.requestUserAccounts instead.
                sendRequest(RequestType.GET_USER_ACCOUNTS, "","");

                break;
            }
            case PAYMENT_HISTORY: {
                showFragment(new PaymentHistoryFragment());

                break;
            }
            case QUERY_BILLS: {
                showFragment(new QueryBillsFragment());

                break;
            }
            case QUERY_BALANCE: {
                showFragment(new QueryBalanceFragment());

                break;
            }
            case BILL_PAYMENT: {
                showFragment(new BillPaymentFragment());

                break;
            }
            case REFILLS: {
                showFragment(new RefillServiceFragment());

                break;
            }
            case REPORT_FAILURE: {
                showFragment(new ReportFailureFragment());

                break;
            }
            case CUSTOMER_SERVICE: {
                String phoneNumber = getString(R.string.cepm_phone_number);

                String message = getString(R.string.customer_service_with_break_line).concat(phoneNumber);

                // Create the call listener
                DialogClickListener callListeners = new DialogClickListener(this, phoneNumber, DEFAULT_VALUE);

                AppUtils.showAlertDialog(this, null, message, getString(R.string.call), getString(R.string.cancel), callListeners, true);

                break;
            }
            case MANAGE_PAYMENT_METHODS: {
                startActivity(new Intent(DashboardActivity.this, ManageCreditCardsActivity.class));

                break;
            }
            case LOGOUT: {
                AppUtils.logout(this);

                break;
            }
            case NOTIFICATIONS: {
                // The first time, the notification id comes from the launching intent, defaulting
                // to 0; later visits replace the arguments with an empty Bundle.
                if(notificationsFragment == null) {
                    Bundle notificationsFragmentArgs = new Bundle();

                    notificationsFragmentArgs.putInt("mobile.android.cepm_android.EXTRA_NOTIFICATION_ID",
                            getIntent().getIntExtra("mobile.android.cepm_android.EXTRA_NOTIFICATION_ID", DEFAULT_VALUE));

                    notificationsFragment = new NotificationsFragment();

                    notificationsFragment.setArguments(notificationsFragmentArgs);
                }
                // Tells the fragment to update itself
                else notificationsFragment.setArguments(new Bundle());

                showFragment(notificationsFragment);

                break;
            }
        }

        // Change colors only for selected items
        if(navigationAdapter.findItem(navigationItem.type).selectable) {
            @ColorRes
            int resolvedColor;

            if(navigationItem.type.equals(DashboardActivityNavigationViewAdapterItem.ItemType.HOME)) {
                // HOME has no title, no shadow, a transparent bar and a zero margin, so its
                // content sits under the toolbar.
                setTitle("");
                toolbarShadowView.setVisibility(View.GONE);
                resolvedColor =  android.R.color.transparent;
            }
            else {
                // titleId holds the string resource used as the screen title.
                setTitle(getString(navigationItem.titleId));
                topMargin = actionBarHeight;
                toolbarShadowView.setVisibility(View.VISIBLE);
                resolvedColor = R.color.colorPrimary;
            }

            if (getSupportActionBar() != null)
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, resolvedColor)));

            AppUtils.setTopMargin(fragmentContainer, topMargin);

            // The adapter's selectedType and the activity's selectedItemType are kept equal, and
            // the list is redrawn to move the highlight.
            navigationAdapter.selectedType = navigationItem.type;

            navigationAdapter.notifyDataSetChanged();

            selectedItemType = navigationItem.type;
        }
        if(drawerLayout.isDrawerOpen(GravityCompat.START)) drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Posts a request, or reads cached user accounts, with a ConsumptionChartHelper built for the
     * given request type.
     */
    public final void sendRequest(RequestType requestType, String endpoint, String requestedParams) {
        // Create HTTPCallback Interface to customize the way the HTTP request is handled

        ConsumptionChartHelper listener = new ConsumptionChartHelper(this, 5, requestType);

        // Initialize a progress dialog
        if(progressDialog == null || requestType.equals(RequestType.GET_USER_ACCOUNTS))
            progressDialog = AppUtils.showProgressDialog(this, null,
                    getResources().getString(R.string.please_wait));

        if(requestType.equals(RequestType.GET_USER_ACCOUNTS)) {
            String result = AppUtils.readPreference(this, getString(R.string.cepm_shared_preferences_user_accounts));

            // A cached accounts reply is parsed and handled at once, without a network call; with
            // no cache, AppUtils.requestUserAccounts fetches it.
            if(result != null) {
                Envelope response = (Envelope) Replies.parse(Envelope.class, result);

                handleResponse(response, requestType);
            }
            else AppUtils.requestUserAccounts(this, listener, false);
        } else {
            // Every other request type is sent as a POST with the endpoint and the JSON params as
            // the task's two arguments.
            GenericAsyncTask asyncTask = new GenericAsyncTask(this, 0, 0, listener, HttpRequestType.POST, false);

            AppUtils.executeTask(asyncTask, new String[] { endpoint, requestedParams });
        }
    }

    @SuppressLint("CommitTransaction")
    public final void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Replace is committed without addToBackStack, so back navigation is handled by
        // onBackPressed instead of the fragment back stack.
        transaction.replace(R.id.fragment_container, fragment, null);
        transaction.commit();
    }

    /**
     * The whole envelope goes to the fragment as a JSON string. The account extra is added only
     * for the single-account path, and the dialog is dismissed after the fragment transaction is
     * committed.
     */
    public final void showAccounts(Envelope result, boolean isSingleAccount) {
        // Put results in the bundle to be passed to the fragment
        Bundle bundle = new Bundle();

        bundle.putString("mobile.android.cepm_android.EXTRA_HTTP_RESPONSE", new Gson().toJson(result));

        if(isSingleAccount)
            bundle.putSerializable("mobile.android.cepm_android.EXTRA_ACCOUNT", selectedAccount);

        // The same fragment instance gets new arguments on every call.
        accountsFragment.setArguments(bundle);

        showFragment(accountsFragment);

        progressDialog.dismiss();
    }

}
