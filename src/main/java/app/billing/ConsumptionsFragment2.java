/*
 * Shows consumption charts and handles the screen's Save, Edit and Add menu items. onAttach stores
 * the host activity, and onCreateView hands it to whichever presenter it builds from the
 * arguments. The stored HTTP response feeds either one drawn chart or the multi-account
 * presenter's accounts JSON. The menu handlers act through that presenter: Save exports charts as
 * images and alerts on a failure, Edit opens an alias dialog or an account picker, and Add asks
 * for a new group name. The static optionsMenu lets setSaveMenuVisible toggle Save once the
 * multi-account menu exists.
 */
package app.billing;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import app.adapters.ConsumptionHolder;
import app.adapters.ConsumptionsAdapter2;
import app.adapters.NotificationListAdapter;
import accounts.Account;
import app.presenters.MultiAccountPresenter;
import app.response.Envelope;
import app.instanceid.AccountPresenter;
import utils.AppUtils;

import mobile.android.cepm_android.R;
import mobile.android.cepm_android.fragment.ConsumptionType;
import app.dialogs.SelectionDialogButtonListener;
import app.instanceid.AliasEditListener;
import charts.ConsumptionChart;
import app.response.Replies;
import app.callbacks.ScreenCallback;

/**
 * Consumptions screen with two modes. When the arguments carry EXTRA_ACCOUNT it shows one account,
 * otherwise it shows all accounts with tabs. onCreateView sets only one of the two presenters, and the
 * menu handlers check the single-account one first.
 */
public class ConsumptionsFragment2 extends Fragment {

  /**
   * Static, so it is shared by every instance of the fragment; it is stored only when the
   * arguments carry no account.
   */
  public static Menu                 optionsMenu;
  /**
   * Set in onAttach; onCreateView passes it to the presenter as its context, so onAttach must run
   * first.
   */
  public AppCompatActivity           activity;
  public AccountPresenter            singleAccountPresenter;
  public MultiAccountPresenter       multiAccountPresenter;

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    switch (id) {
      case R.id.item_save: {
        if (singleAccountPresenter != null) {
          AccountPresenter presenter = singleAccountPresenter;
          // The image is named after the account's alias if it has one, otherwise after its
          // number.
          String chartName = AppUtils.hasAlias(presenter.account)
              ? presenter.account.getAlias()
              : presenter.account.getNumber();
          // A false result from saveAsImage counts as a failed save and shows the error alert.
          if (!presenter.chart.saveAsImage(chartName)) {
            String alertMessage = presenter.context.getString(R.string.error_saving_consumption_chart);
            Context context = presenter.context;
            AppUtils.showAlertDialog(context, null, alertMessage, context.getResources().getString(R.string.accept), null, null, false);
          }
        } else if (multiAccountPresenter != null) {
          MultiAccountPresenter presenter = multiAccountPresenter;
          ConsumptionsAdapter2 adapter = presenter.allAccountsFragment.consumptionsAdapter;
          // Only rows that are expanded and have a bound holder are exported; collapsed or unbound
          // rows add no result.
          ArrayList<Boolean> saveResults = new ArrayList<>();
          for (int position = 0; position < adapter.getItemCount(); position++) {
            // The holder is null when none is recorded for that position, and the row is then
            // skipped.
            ConsumptionHolder holder = (ConsumptionHolder) adapter.boundHolders.get(position);
            if (holder != null && adapter.isExpanded(position)) {
              // A new chart helper wraps the row's existing chart view so that the row's chart can
              // be saved.
              ConsumptionChart chartHelper = new ConsumptionChart(adapter.context, holder.horizontalBarChart);
              List accounts = adapter.items;
              boolean hasAlias = AppUtils.hasAlias((Account) accounts.get(position));
              Account account = (Account) accounts.get(position);
              saveResults.add(chartHelper.saveAsImage(hasAlias ? account.getAlias() : account.getNumber()));
            }
          }
          // One failed save is enough to show a single alert. Example: results true, false, true
          // stop at the second and alert once. With no expanded rows the list is empty and no
          // alert shows.
          boolean allFileSaved = true;
          for (Boolean saved : saveResults) {
            if (!saved) {
              allFileSaved = false;
              break;
            }
          }
          if (!allFileSaved) {
            String alertMessage = presenter.activity.getString(R.string.error_saving_consumption_chart);
            AppCompatActivity presenterActivity = presenter.activity;
            AppUtils.showAlertDialog(presenterActivity, null, alertMessage, presenterActivity.getResources().getString(R.string.accept), null, null, false);
          }
        }
        break;
      }
      case R.id.item_edit: {
        if (singleAccountPresenter != null) {
          AccountPresenter presenter = singleAccountPresenter;
          // The title is the abbreviated-account-number string, formatted with this account's
          // number.
          String title = String.format(presenter.context.getString(R.string.account_number_abbreviated),
              presenter.account.getNumber());
          AliasEditListener callback = new AliasEditListener(17, presenter);
          boolean hasAlias = AppUtils.hasAlias(presenter.account);
          // With no alias, the field starts empty and no Remove button is offered.
          String alias = hasAlias ? presenter.account.getAlias() : null;
          String removeText = hasAlias ? presenter.context.getString(R.string.remove) : null;
          Context context = presenter.context;
          AppUtils.showInputDialog(context, title, context.getString(R.string.type_a_name_for_account),
              presenter.context.getString(R.string.alias), alias,
              presenter.context.getString(R.string.accept),
              presenter.context.getString(R.string.cancel), removeText, callback,
              presenter.context.getResources().getInteger(R.integer.account_alias_max_characters_count));
        } else if (multiAccountPresenter != null) {
          MultiAccountPresenter presenter = multiAccountPresenter;
          // Multi-account mode first asks which account to edit, using a single-choice dialog
          // built here from the presenter's consumptions list.
          AliasEditListener callback = new AliasEditListener(16, presenter);
          Context context = presenter.activity;
          String title = context.getString(R.string.edit_account);
          String message = presenter.activity.getString(R.string.select_account_to_edit);
          ArrayList accounts = presenter.allAccountsFragment.getConsumptions();
          String positiveText = presenter.activity.getString(R.string.select);
          String negativeText = presenter.activity.getString(R.string.cancel);
          // The callback is stored statically on AppUtils before the dialog is shown; it is not
          // handed to the dialog itself.
          AppUtils.selectionCallback = callback;
          View dialogView = LayoutInflater.from(context).inflate(R.layout.single_selection_dialog, null, false);
          AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomDialog);
          builder.setView(dialogView);
          builder.setCancelable(true);
          if (title != null) {
            ((TextView) dialogView.findViewById(R.id.dialog_title_view)).setText(title);
          } else {
            dialogView.findViewById(R.id.dialog_title_view).setVisibility(View.GONE);
          }
          View messageView = dialogView.findViewById(R.id.dialog_message_view);
          if (message != null) {
            ((TextView) messageView).setText(message);
          } else {
            messageView.setVisibility(View.GONE);
          }
          // The accounts list backs the rows of the selection list.
          NotificationListAdapter selectionAdapter = new NotificationListAdapter(accounts);
          RecyclerView selectionList = (RecyclerView) dialogView.findViewById(R.id.single_list_view);
          selectionList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
          selectionList.setAdapter(selectionAdapter);
          if (positiveText != null) {
            // Both buttons share the selection adapter and differ only by the int passed to their
            // listener.
            builder.setPositiveButton(positiveText, new SelectionDialogButtonListener(selectionAdapter, 0));
          }
          if (negativeText != null) {
            builder.setNegativeButton(negativeText, new SelectionDialogButtonListener(selectionAdapter, 1));
          }
          AlertDialog dialog = builder.create();
          // getButton gives the button only after show, so the disabling must follow show.
          dialog.show();
          // The select button stays disabled until an account is picked.
          (AppUtils.selectionPositiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)).setEnabled(false);
        }
        break;
      }
      case R.id.item_add: {
        // Only multi-account mode responds to Add; onCreateOptionsMenu hides the item, so this
        // runs only if it is made visible again.
        if (multiAccountPresenter != null) {
          MultiAccountPresenter presenter = multiAccountPresenter;
          ScreenCallback callback = new ScreenCallback(9, presenter);
          Context context = presenter.activity;
          AppUtils.showInputDialog(context, context.getString(R.string.new_group),
              presenter.activity.getString(R.string.type_a_name_for_group),
              presenter.activity.getString(R.string.name), null,
              presenter.activity.getString(R.string.accept),
              presenter.activity.getString(R.string.cancel), null, callback,
              presenter.activity.getResources().getInteger(R.integer.group_name_max_characters_count));
        }
        break;
      }
    }
    // Returning false for every item, handled or not, lets the framework keep dispatching the
    // selection.
    return false;
  }

  @Override
  public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.consumptions_fragment_menu, menu);

    Bundle bundle = getArguments();

    // In multi-account mode the menu is remembered statically and Save starts hidden; with no
    // arguments, nothing is stored.
    if (bundle != null && bundle.getSerializable("mobile.android.cepm_android.EXTRA_ACCOUNT") == null) {
      optionsMenu = menu;
      setSaveMenuVisible(false);
    }

    // Add is hidden in both modes.
    MenuItem addItem = menu.findItem(R.id.item_add);
    addItem.setVisible(false);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Without this, onCreateOptionsMenu would not be called for this fragment.
    setHasOptionsMenu(true);
    Bundle bundle = getArguments();
    if ((bundle != null) && (bundle.getSerializable("mobile.android.cepm_android.EXTRA_ACCOUNT") != null)) {
      AccountPresenter presenter = new AccountPresenter((Account) bundle.getSerializable("mobile.android.cepm_android.EXTRA_ACCOUNT"));
      singleAccountPresenter = presenter;
      // The stored HTTP response is parsed as an Envelope, and its monthly consumptions are drawn
      // on the single chart.
      String httpResponse = bundle.getString("mobile.android.cepm_android.EXTRA_HTTP_RESPONSE");
      presenter.context = activity;
      View view = inflater.inflate(R.layout.fragment_consumptions_single_account, container, false);
      presenter.view = view;
      presenter.setupViews();
      // The expand arrow is hidden and the chart area is forced open, because the lone account's
      // chart is always shown.
      view.findViewById(R.id.expand_collapse_image).setVisibility(View.GONE);
      view.findViewById(R.id.expand_collapse_area).setVisibility(View.VISIBLE);
      HorizontalBarChart chart = (HorizontalBarChart) view.findViewById(R.id.horizontal_bar_chart);
      ConsumptionChart chartHelper = new ConsumptionChart(presenter.context, chart);
      // Kept on the presenter so the Save item exports this same chart.
      presenter.chart = chartHelper;
      chartHelper.draw(((Envelope) Replies.parse(Envelope.class, httpResponse)).getResponse().getConsumptions().getConsumption(), true,
          ConsumptionType.MONTHLY);
      return presenter.view;
    }
    // The arguments must be present here, because this branch reads bundle without a null check.
    MultiAccountPresenter presenter = new MultiAccountPresenter(getChildFragmentManager());
    multiAccountPresenter = presenter;
    String httpResponse = bundle.getString("mobile.android.cepm_android.EXTRA_HTTP_RESPONSE");
    presenter.activity = activity;
    presenter.accountsJson = httpResponse;
    View view = inflater.inflate(R.layout.fragment_consumptions_multiple_accounts, container, false);
    TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs_container);
    // The listener is added before the tabs, so the selection of the first added tab reaches it.
    ConsumptionTabListener tabSelectedListener = new ConsumptionTabListener(presenter);
    tabLayout.addOnTabSelectedListener(tabSelectedListener);
    // Add one tab per AccountsTab value; the first added tab gets selected.
    for (AccountsTab accountsTab : AccountsTab.values()) {
      Context context = presenter.activity;
      // Titles are chosen by ordinal: 0 is ALL_ACCOUNTS, 1 is GROUPS, and any other value gets an
      // empty title.
      int ordinal = accountsTab.ordinal();
      String tabTitle;
      if (ordinal == 0) {
        tabTitle = context.getString(R.string.all_accounts);
      } else if (ordinal == 1) {
        tabTitle = context.getString(R.string.groups);
      } else {
        tabTitle = "";
      }
      // The enum value is stored as the tab's tag, so a listener can read which tab it is.
      tabLayout.addTab(tabLayout.newTab().setText(tabTitle).setTag(accountsTab));
    }
    return view;
  }

  /**
   * Does nothing with no menu (single-account mode, or before onCreateOptionsMenu) or the menu has
   * no Save item.
   */
  public static void setSaveMenuVisible(boolean visible) {
    // Reads the static menu, so it acts on the last menu stored by any instance.
    Menu menu = optionsMenu;
    if (menu != null) {
      MenuItem saveItem = menu.findItem(R.id.item_save);
      if (saveItem != null) {
        saveItem.setVisible(visible);
      }
    }
  }

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);

    // The host activity must be an AppCompatActivity, or this cast throws ClassCastException.
    activity = (AppCompatActivity) context;
  }
}
