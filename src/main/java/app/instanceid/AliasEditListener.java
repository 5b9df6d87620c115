/*
 * Kind 16 builds an AccountPresenter for the picked account, linked to the list screen, and opens
 * an input dialog whose listener is a new kind-17 instance. That instance posts the user's email,
 * the account number and the alias to updateAlias, with itself as the reply callback.
 * onTaskCompleted then updates the account, the cached account list and the views. The alias field
 * carries the typed text from onResult to onTaskCompleted on that same object.
 */
package app.instanceid;

import android.content.Context;


import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import accounts.Account;
import app.presenters.MultiAccountPresenter;
import app.response.Envelope;
import app.response.Replies;
import listener.ResultListener;
import mobile.android.cepm_android.R;
import mobile.android.cepm_android.networking.AsyncTaskCallback;
import mobile.android.cepm_android.networking.GenericAsyncTask;
import mobile.android.cepm_android.networking.HttpRequestType;
import mobile.android.cepm_android.networking.ServiceEndpoints;
import utils.AppUtils;

/**
 * The alias edit of the consumptions screen. Kind 16 takes the account picked on the all-accounts
 * screen and asks for its alias; kind 17 sends the typed alias (empty removes it) and, once the
 * server accepts it, shows it and keeps it in the cached accounts.
 */
public final class AliasEditListener implements ResultListener, AsyncTaskCallback {

    public final int kind;
    public final Object target;
    /**
     * The alias sent, applied when the reply is OK.
     */
    public String alias;

    public AliasEditListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onResult(Object result) {
        switch (kind) {
            case 16: {
                MultiAccountPresenter listPresenter = (MultiAccountPresenter) target;
                Account account = (Account) result;
                AccountPresenter presenter = new AccountPresenter(account);
                presenter.context = listPresenter.activity;
                presenter.listPresenter = listPresenter;
                Context context = presenter.context;
                // With an alias, the dialog is prefilled with it and given a remove label. Without
                // one, both are passed as null.
                boolean hasAlias = AppUtils.hasAlias(account);
                // The listener is a fresh kind-17 object on the new presenter, so its alias field
                // belongs to this one edit. The typed length is capped by the
                // account_alias_max_characters_count resource.
                AppUtils.showInputDialog(context,
                        String.format(context.getString(R.string.account_number_abbreviated), account.getNumber()),
                        context.getString(R.string.type_a_name_for_account), context.getString(R.string.alias),
                        hasAlias ? account.getAlias() : null, context.getString(R.string.accept),
                        context.getString(R.string.cancel), hasAlias ? context.getString(R.string.remove) : null,
                        new AliasEditListener(17, presenter), context.getResources().getInteger(R.integer.account_alias_max_characters_count));
                break;
            }
            case 17: {
                AccountPresenter presenter = (AccountPresenter) target;
                // Kept so the reply callback, which is this same object, can apply it, and only
                // when the reply is OK.
                alias = (String) result;
                HashMap<String, Object> body = new HashMap<>();
                // The email is read from the session preferences and is null when the key is
                // missing.
                body.put("Cliente", presenter.context.getSharedPreferences("CEPM_APP", Context.MODE_PRIVATE)
                        .getString("KEY_USER_EMAIL", null));
                body.put("Cuenta", presenter.account.getNumber());
                body.put("Alias", alias);
                // The task posts the JSON body and reports to this object's onTaskCompleted.
                AppUtils.executeTask(new GenericAsyncTask(presenter.context, 0, R.string.please_wait, this,
                        HttpRequestType.POST, true), ServiceEndpoints.updateAlias, new Gson().toJson(body));
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onTaskCompleted(Envelope envelope) {
        AccountPresenter presenter = (AccountPresenter) target;
        Context context = presenter.context;
        // On any status other than OK, the server's message is shown (null when the reply has
        // none), and the account, cache and views stay unchanged.
        if (!Replies.hasStatus(envelope, "OK")) {
            AppUtils.showAlertDialog(context, null, Replies.statusMessage(envelope), context.getString(R.string.accept), null, null, true);
            return;
        }
        presenter.account.setAlias(alias);
        String key = context.getString(R.string.cepm_shared_preferences_user_accounts);
        // The cached accounts reply is parsed again, every equal account gets the alias, and the
        // list is saved back. For example, with A and B cached and A renamed, only A changes.
        // Without a cached accounts section, nothing is saved.
        Envelope cached = (Envelope) Replies.parse(Envelope.class, AppUtils.readPreference(context, key));
        if (cached != null && cached.getResponse() != null && cached.getResponse().getAccountFaults() != null) {
            ArrayList<Account> accounts = new ArrayList<>(cached.getResponse().getAccountFaults().getAccounts());
            for (Account account : accounts) {
                if (account.equals(presenter.account)) {
                    account.setAlias(alias);
                }
            }
            AppUtils.saveUserAccounts(context, accounts);
        }
        // Presenters made by kind 16 have no view. Only one with a single-account layout re-binds
        // it here, while list picks notify the list screen below.
        if (presenter.view != null) {
            presenter.setupViews();
        }
        if (presenter.listPresenter != null) {
            presenter.listPresenter.accountChanged(presenter.account);
        }
    }

    /**
     * A cancelled request applies nothing, so the account keeps its old alias.
     */
    @Override
    public void onTaskCancelled() {
    }
}
