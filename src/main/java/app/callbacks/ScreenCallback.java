package app.callbacks;

import android.content.Intent;
import android.view.View;


import accounts.Account;

import app.adapters.CreditCardPaymentAdapter;
import app.adapters.CreditCardSelectionAdapter;
import app.billing.ProfileFragment;
import app.billing.QueryBalanceFragment;
import app.billing.RefillServiceFragment;
import app.billing.ReportFailureFragment;
import app.instanceid.AppIdStore;
import app.presenters.MultiAccountPresenter;
import app.response.Envelope;
import app.response.Replies;
import cards.CardNetResponse;
import cards.CreditCard;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.List;
import listener.ResultListener;
import mobile.android.cepm_android.R;
import mobile.android.cepm_android.controller.DeleteAccountActivity;
import mobile.android.cepm_android.controller.ForgotPasswordActivity;
import mobile.android.cepm_android.controller.CreditCardSelectionActivity;
import mobile.android.cepm_android.controller.ForgotPasswordSuccessfulActivity;
import mobile.android.cepm_android.controller.ManageCreditCardsActivity;
import mobile.android.cepm_android.controller.ProcessTransactionActivity;
import mobile.android.cepm_android.controller.SelectAccountsForGroupActivity;
import mobile.android.cepm_android.controller.TransactionSuccessfulActivity;
import mobile.android.cepm_android.networking.AsyncTaskCallback;
import utils.AppUtils;

/**
 * The app's callback for several screens: what it does depends on the kind it was made for, and
 * {@link #target} is the screen or holder it reports to.
 */
public final class ScreenCallback implements AsyncTaskCallback, ResultListener {

    public final int kind;
    public final Object target;

    public ScreenCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onTaskCompleted(Envelope envelope) {
        switch (kind) {
            // Kinds 1 (the dashboard, for WaitForFragmentTask) and 4 (the intro screen, for
            // TipRotationTask) only hold their screen in target.
            case 2: {
                // The reply to deleting the user's account: the session ends with it.
                DeleteAccountActivity activity = (DeleteAccountActivity) target;
                if (Replies.hasStatus(envelope, "OK")) {
                    AppUtils.logout(activity);
                } else {
                    AppUtils.showAlertDialog(activity, null, Replies.statusMessage(envelope),
                            activity.getString(R.string.accept), null, null, true);
                }
                break;
            }
            case 3: {
                // The reply to a password reset request: request code 0 brings back the result
                // that closes the form.
                ForgotPasswordActivity activity = (ForgotPasswordActivity) target;
                if (Replies.hasStatus(envelope, "OK")) {
                    Intent intent = new Intent(activity, ForgotPasswordSuccessfulActivity.class);
                    intent.putExtra("mobile.android.cepm_android.EMAIL", activity.emailView.getText().toString());
                    activity.startActivityForResult(intent, 0);
                } else {
                    AppUtils.showAlertDialog(activity, null, Replies.statusMessage(envelope),
                            activity.getString(R.string.accept), null, null, true);
                }
                break;
            }
            case 0: {
                // The user's saved cards to pay with; the rows report a pick to the screen held
                // in the listener.
                CreditCardSelectionActivity activity = (CreditCardSelectionActivity) target;
                if (Replies.hasStatus(envelope, "OK")) {
                    activity.adapter = new CreditCardSelectionAdapter(activity, cardsOf(envelope), new AppIdStore(6, activity));
                    activity.creditCardList.setAdapter(activity.adapter);
                } else {
                    AppUtils.showAlertDialog(activity, null, Replies.statusMessage(envelope),
                            activity.getString(R.string.accept), null, null, true);
                }
                break;
            }
            case 5: {
                // The user's saved cards, each with its delete and validate buttons.
                ManageCreditCardsActivity activity = (ManageCreditCardsActivity) target;
                if (Replies.hasStatus(envelope, "OK")) {
                    activity.creditCardList.setAdapter(new CreditCardPaymentAdapter(cardsOf(envelope), activity,
                            new CreditCardErrorCallback(activity)));
                } else {
                    AppUtils.showAlertDialog(activity, null, Replies.statusMessage(envelope),
                            activity.getString(R.string.accept), null, null, true);
                }
                break;
            }
            case 6: {
                // The reply to a refill or an advance paid by card, read as a bill payment's
                // (AppIdStore kind 4): request code 9 brings back the success screen's result.
                ProcessTransactionActivity activity = (ProcessTransactionActivity) target;
                CardNetResponse payment = envelope.getResponse() == null ? null : envelope.getResponse().getCardNetResponse();
                CardNetResponse.Entry item = payment == null || payment.getResult() == null
                        || payment.getResult().getItems() == null || payment.getResult().getItems().isEmpty()
                        ? null : payment.getResult().getItems().get(0);
                if (Replies.hasStatus(envelope, "OK") && item != null && "OK".equals(item.getStatus())) {
                    Intent intent = new Intent(activity, TransactionSuccessfulActivity.class);
                    if (activity.getIntent().getExtras() != null) {
                        intent.putExtras(activity.getIntent().getExtras());
                    }
                    intent.putExtra("mobile.android.cepm_android.EXTRA_CREDIT_CARD_PAYMENT_TRANSACTION_AUTHORIZATION_CODE",
                            payment.getAuthorizationCode());
                    activity.startActivityForResult(intent, 9);
                } else {
                    activity.processingScreen.setVisibility(View.GONE);
                    AppUtils.showAlertDialog(activity, null, item != null && item.getMessage() != null
                                    ? item.getMessage() : Replies.statusMessage(envelope),
                            activity.getString(R.string.accept), null, null, true);
                }
                break;
            }
            case 8: {
                // The reply to saving the new group: accepting its message hands the accounts
                // back to the caller (ConfirmDialogListener mode 2). The caller shows and keeps
                // what it gets as all the accounts: the cached ones, the picked ones in the group.
                SelectAccountsForGroupActivity activity = (SelectAccountsForGroupActivity) target;
                if (Replies.hasStatus(envelope, "OK")) {
                    Envelope cached = (Envelope) Replies.parse(Envelope.class, AppUtils.readPreference(activity,
                            activity.getString(R.string.cepm_shared_preferences_user_accounts)));
                    ArrayList<Account> accounts = new ArrayList<>(cached.getResponse().getAccountFaults().getAccounts());
                    for (Account account : accounts) {
                        if (activity.accounts.contains(account)) {
                            account.setGroupName(activity.getIntent()
                                    .getStringExtra("mobile.android.cepm_android.EXTRA_NEW_GROUP_NAME"));
                        }
                    }
                    activity.selectedAccounts = accounts;
                    AppUtils.showAlertDialog(activity, null, Replies.statusMessage(envelope), activity.getString(R.string.accept),
                            null, new ConfirmDialogListener(activity, true, 2), false);
                } else {
                    AppUtils.showAlertDialog(activity, null, Replies.statusMessage(envelope),
                            activity.getString(R.string.accept), null, null, true);
                }
                break;
            }
            // Kind 10 (the notifications screen, for its row listeners) only holds its screen in target.
            case 11: {
                // The reply to saving the profile: the saved data replaces the stored copy.
                ProfileFragment fragment = (ProfileFragment) target;
                if (Replies.hasStatus(envelope, "OK")) {
                    fragment.preferences.sharedPreferences.edit()
                            .putString("USER_PERSONAL_INFORMATION", new Gson().toJson(fragment.userInfo)).apply();
                } else {
                    AppUtils.showAlertDialog(fragment.context, null, Replies.statusMessage(envelope),
                            fragment.context.getString(R.string.accept), null, null, true);
                }
                break;
            }
            case 12:
                // One account's balance reply.
                ((QueryBalanceFragment) target).handleResponse(2, envelope);
                break;
            case 13:
                // The user's accounts for the refill screen.
                ((RefillServiceFragment) target).handleResponse(envelope, RefillServiceFragment.STATE_DRAW_ACCOUNTS);
                break;
            case 14:
                // The user's accounts, with the failure types, for the failure report.
                ((ReportFailureFragment) target).handleResponse(envelope, ReportFailureFragment.STATE_DRAW_ACCOUNTS);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTaskCancelled() {
    }

    @Override
    public void onResult(Object result) {
        switch (kind) {
            case 9: {
                // The new group's name: its accounts are picked on the next screen, whose result
                // (request code 3) the dashboard takes.
                MultiAccountPresenter presenter = (MultiAccountPresenter) target;
                Intent intent = new Intent(presenter.activity, SelectAccountsForGroupActivity.class);
                intent.putExtra("mobile.android.cepm_android.EXTRA_NEW_GROUP_NAME", (String) result);
                intent.putExtra("mobile.android.cepm_android.EXTRA_ACCOUNTS", new ArrayList<>(presenter.groupsFragment.accounts));
                presenter.activity.startActivityForResult(intent, 3);
                break;
            }
            default:
                break;
        }
    }

    /**
     * The cards of a saved-cards reply; none when the reply lists no section for them.
     */
    private static List<CreditCard> cardsOf(Envelope envelope) {
        return envelope.getResponse().getCardResponses() == null || envelope.getResponse().getCardResponses().getCards() == null
                ? new ArrayList<CreditCard>() : envelope.getResponse().getCardResponses().getCards();
    }
}
