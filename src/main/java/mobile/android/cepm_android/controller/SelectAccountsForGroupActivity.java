/*
 * Lists the caller's accounts that are not yet grouped so the user can pick some for a group, then
 * posts the group to the update-group endpoint. onCreate filters the accounts passed in the intent
 * and binds the remaining ones to a RecyclerView, or shows an empty view when none remain. The
 * done menu item starts hidden. Choosing it builds a JSON body from the accounts field, the stored
 * user email and the group name from the intent, and runs it on a GenericAsyncTask whose result
 * goes to a ScreenCallback.
 */
package mobile.android.cepm_android.controller;

import app.adapters.ConsumptionsAdapter;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import utils.AppUtils;

import app.callbacks.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import accounts.Account;

import mobile.android.cepm_android.R;
import mobile.android.cepm_android.networking.GenericAsyncTask;
import mobile.android.cepm_android.networking.HttpRequestType;
import mobile.android.cepm_android.networking.ServiceEndpoints;

import app.callbacks.ScreenCallback;
import app.instanceid.AppIdStore;

import com.google.gson.GsonBuilder;

public class SelectAccountsForGroupActivity extends BaseActivity
{
    public Menu menu;
    /**
     * The done action turns these accounts into account numbers. No code in this class assigns it,
     * so it must hold a list of Account before done is chosen, or the loop over it fails.
     */
    public ArrayList accounts;
    // The accounts handed back to the caller once the group is saved.
    public ArrayList selectedAccounts;
    public static final int DEFAULT_INDEX = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_accounts_for_group);

        Toolbar toolbar = (Toolbar)findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(getResources().getString(R.string.add_accounts));

        // The extra is cast to a raw ArrayList. It is null when the caller put no accounts in the
        // intent, which leads to the empty view below.
        ArrayList availableAccounts = (ArrayList)getIntent().getSerializableExtra("mobile.android.cepm_android.EXTRA_ACCOUNTS");

        if(availableAccounts != null)
        {
            // Removal goes through the iterator because removing from the list inside a for-each
            // loop would throw ConcurrentModificationException. Accounts that are already grouped
            // are dropped from this list in place.
            Iterator iterator = availableAccounts.iterator();
            while(iterator.hasNext())
            {
                if(AppUtils.isGrouped((Account)iterator.next()))
                {
                    iterator.remove();
                }
            }
        }

        // DEFAULT_INDEX is 0, so this tests that at least one account survived the filter. With
        // none left, or no list at all, the list container is hidden and the empty view is shown.
        if(availableAccounts != null && availableAccounts.size() > DEFAULT_INDEX)
        {
            TextView informativeMessageView = (TextView) findViewById(R.id.informative_message_view);
            // The string resource takes the minimum number of accounts for a group as its one
            // argument, passed as text.
            String message = String.format(getString(R.string.select_accounts_for_group_information_message), String.valueOf(getResources().getInteger(R.integer.minimum_number_of_accounts_required_to_create_a_group)));
            informativeMessageView.setText(message);

            // This listener is handed to the adapter built below for this screen's rows.
            AppIdStore selectAccountForGroupListener = new AppIdStore(13, this);

            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.accounts_list);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            ConsumptionsAdapter consumptionsAdapter = new ConsumptionsAdapter(this, availableAccounts, selectAccountForGroupListener);
            recyclerView.setAdapter(consumptionsAdapter);
        }
        else
        {
            findViewById(R.id.accounts_list_container).setVisibility(View.GONE);
            findViewById(R.id.select_accounts_for_group_empty_view).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.item_done:
                // The JSON body carries the user email as "Cliente", the list of account
                // numbers as "Cuenta", and the group name from the intent as "Grupo".
                Map<String, Object> parameters = new HashMap<>();
                parameters.put("Cliente", getSharedPreferences("CEPM_APP", Context.MODE_PRIVATE).getString("KEY_USER_EMAIL", null));
                ArrayList accountNumbers = new ArrayList();
                // Each entry is cast to Account, so the list must hold only Account objects. An
                // empty list still posts, with an empty "Cuenta" array.
                for(Account account : (ArrayList<Account>) accounts)
                {
                    accountNumbers.add(account.getNumber());
                }
                parameters.put("Cuenta", accountNumbers);
                parameters.put("Grupo", getIntent().getStringExtra("mobile.android.cepm_android.EXTRA_NEW_GROUP_NAME"));
                String postDataString = new GsonBuilder().create().toJson(parameters);

                // The endpoint and the POST body are passed as the task's two string arguments,
                // endpoint first.
                ScreenCallback updateGroupListener = new ScreenCallback(8, this);
                AppUtils.executeTask(new GenericAsyncTask(this, 0, R.string.please_wait, updateGroupListener, HttpRequestType.POST, true), new String[]{ServiceEndpoints.updateGroup, postDataString});
                break;
        }

        // Returns true for every item, including ones not handled above.
        return true;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.select_accounts_for_group_menu, menu);
        // The done item starts hidden. The menu is kept in a field so the item can be reached
        // after this callback returns.
        menu.findItem(R.id.item_done).setVisible(false);
        this.menu = menu;
        return true;
    }
}
