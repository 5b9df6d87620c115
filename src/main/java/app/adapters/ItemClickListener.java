package app.adapters;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import accounts.Account;

import app.billing.ProfileFragment;
import app.callbacks.CreditCardErrorCallback;
import app.callbacks.DialogClickListener;

import cards.CreditCard;

import mobile.android.cepm_android.R;
import mobile.android.cepm_android.controller.ManageCreditCardsActivity;
import mobile.android.cepm_android.controller.QueryBillsActivity;
import mobile.android.cepm_android.controller.SelectAccountsForGroupActivity;
import mobile.android.cepm_android.controller.ValidateCreditCardActivity;
import mobile.android.cepm_android.datahandler.accounts.TransactionRecord;

import utils.AppUtils;

/**
 * The app's click listener for list rows and fields: {@code owner} is the adapter or
 * fragment, {@code item} the row's item or view, and the kind says what a click does.
 */
public final class ItemClickListener implements View.OnClickListener {

    public final Object owner;
    public final int kind;
    public final Object item;

    public ItemClickListener(Object owner, int kind, Object item) {
        this.owner = owner;
        this.kind = kind;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 2: {
                // A saved card's buttons share this listener; the button's id tells delete from
                // validate.
                CreditCard card = (CreditCard) item;
                ManageCreditCardsActivity activity = ((CreditCardErrorCallback) ((CreditCardPaymentAdapter) owner).host).activity;
                if (view.getId() == R.id.delete_button) {
                    // Deleting is asked for first; DialogClickListener sends it on the positive button.
                    AppUtils.showAlertDialog(activity, activity.getString(R.string.confirmation),
                            String.format(activity.getString(R.string.delete_credit_card_confirmation_message), card.getNumber()),
                            activity.getString(R.string.remove), activity.getString(R.string.cancel),
                            new DialogClickListener(activity, card.getNumber(), 1), true);
                } else {
                    // The list reloads when the validation screen reports success (request 11).
                    Intent intent = new Intent(activity, ValidateCreditCardActivity.class);
                    intent.putExtra("mobile.android.cepm_android.EXTRA_CREDIT_CARD_TERMINAL", card.getNumber());
                    intent.putExtra("mobile.android.cepm_android.EXTRA_CREDIT_CARD_ALIAS", AppUtils.isEmpty(card.getAlias()) ? "" : card.getAlias());
                    activity.startActivityForResult(intent, 11);
                }
                break;
            }
            case 3: {
                // A tapped bill is fetched as a PDF by the bills screen.
                QueryBillsActivity activity = (QueryBillsActivity) ((BillsAdapter) owner).listener.target;
                activity.requestPdf((TransactionRecord) item);
                break;
            }
            case 4: {
                // Tapping an account picks it for the new group or drops it again; Done shows once
                // enough accounts are picked.
                ConsumptionsAdapter adapter = (ConsumptionsAdapter) owner;
                Account account = (Account) item;
                if (adapter.selectedAccounts.contains(account)) {
                    adapter.selectedAccounts.remove(account);
                } else {
                    adapter.selectedAccounts.add(account);
                }
                view.setSelected(adapter.selectedAccounts.contains(account));
                SelectAccountsForGroupActivity activity = (SelectAccountsForGroupActivity) adapter.listener.target;
                activity.accounts = adapter.selectedAccounts;
                activity.menu.findItem(R.id.item_done).setVisible(adapter.selectedAccounts.size()
                        >= activity.getResources().getInteger(R.integer.minimum_number_of_accounts_required_to_create_a_group));
                break;
            }
            case 5: {
                // A profile field's edit button: the field takes input, with the keyboard, and
                // Save shows.
                ProfileFragment fragment = (ProfileFragment) owner;
                EditText input = (EditText) item;
                input.setEnabled(true);
                input.requestFocus();
                input.setSelection(input.getText().length());
                AppUtils.setKeyboardVisible(fragment.context, input, true);
                fragment.optionsMenu.findItem(R.id.item_save).setVisible(true);
                break;
            }
            default:
                break;
        }
    }
}
