/*
 * Robolectric tests that open the consumption charts screen of DashboardActivity from its drawer,
 * against a StubServer whose store holds the accounts and their consumptions. Before each test the
 * alias, group and owner of every store account are copied into seeded, and after it they are
 * written back, so a test may change the store without affecting the next one. The helpers sign a
 * user in, open the screen, tap rows, answer dialogs and swipe. Chart bars are read back as floats
 * and compared with the store's kWh values through kwhOf. Most UI steps are followed by
 * TestServer.idleUntilRequestsDone and a short main-looper idle, so that replies and posted UI
 * work land before the assertions.
 */
package mobile.android.cepm_android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import accounts.Account;
import app.adapters.ConsumptionHolder;
import app.adapters.GroupHolder;
import app.adapters.NavigationItemHolder;
import app.billing.ConsumptionsFragment2;
import app.billing.GroupsFragment;
import app.dialogs.SelectionViewHolder;
import mobile.android.cepm_android.adapteritem.DashboardActivityNavigationViewAdapterItem;
import mobile.android.cepm_android.controller.DashboardActivity;
import mobile.android.cepm_android.controller.SelectAccountsForGroupActivity;
import stubserver.StubServer;
import stubserver.Store;
import utils.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Consumption charts and groups of accounts, opened from the drawer against the stub server. Ana
 * has accounts 100200 (alias "Casa") and 100201, Luis the one account 100300.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ConsumptionChartsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Maps an account number to {alias, group, owner}; restoreAccounts reads the same indexes, so
     * the order of the array is shared between the two methods.
     */
    private final Map<String, String[]> seeded = new HashMap<>();
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = TestServer.start();
        // Snapshots the store as it stands at the start of the test, before any test code changes
        // it.
        for (Store.Account account : server.store.accounts.values()) {
            seeded.put(account.number, new String[]{account.alias, account.group, account.owner});
        }
    }

    @After
    public void restoreAccounts() {
        // An account added during a test has no snapshot, so seeded.get would return null here;
        // for that reason createAGroupOfAccounts removes its extra account in a finally block
        // before this method runs.
        for (Store.Account account : server.store.accounts.values()) {
            account.alias = seeded.get(account.number)[0];
            account.group = seeded.get(account.number)[1];
            account.owner = seeded.get(account.number)[2];
        }
    }

    @Test
    public void oneAccountShowsItsMonthlyChart() throws Exception {
        // With a single account the fragment uses its single-account presenter, which holds that
        // account and draws its monthly chart as soon as the screen opens.
        ConsumptionsFragment2 fragment = shownFragment(openCharts("luis@example.com"));
        assertEquals("100300", ((Account) fragment.singleAccountPresenter.account).getNumber());
        // The expected list is every store consumption of the account, in store order, so the bars
        // must match the server's reply one for one.
        assertEquals(kwhOf("100300"), values(fragment.getView().findViewById(R.id.horizontal_bar_chart)));
    }

    @Test
    public void severalAccountsShowAllAccountsAndGroupsTabs() throws Exception {
        // The group is written to the store before the screen opens, so the accounts the app loads
        // already carry it.
        group("Hogar", "100200", "100201");
        ConsumptionsFragment2 fragment = shownFragment(openCharts("ana@example.com"));
        TabLayout tabs = fragment.getView().findViewById(R.id.tabs_container);
        assertEquals("Todas las cuentas", tabs.getTabAt(0).getText().toString());
        assertEquals("Grupos", tabs.getTabAt(1).getText().toString());

        // A row of all accounts opens its chart, fetched from the server; Save shows for it.
        RecyclerView list = fragment.multiAccountPresenter.consumptionsFragment.getView().findViewById(R.id.consumptions_list);
        // Tapping the first row expands it and starts the chart request; click waits for that
        // request before returning the holder.
        ConsumptionHolder row = click(list, 0);
        assertEquals(View.VISIBLE, row.expandCollapseArea.getVisibility());
        assertEquals(kwhOf("100200"), values(row.horizontalBarChart));
        // optionsMenu is read through the class rather than the instance, so it reflects whichever
        // menu the fragment last set up.
        assertTrue(ConsumptionsFragment2.optionsMenu.findItem(R.id.item_save).isVisible());

        // The groups tab: the group opens on its accounts, whose rows fetch their charts too.
        tabs.getTabAt(1).select();
        // Lets the tab switch and the groups list's first layout run, so that the holder at
        // position 0 exists.
        idle();
        assertTrue(ConsumptionsFragment2.optionsMenu.findItem(R.id.item_add).isVisible());
        RecyclerView groups = fragment.multiAccountPresenter.groupsFragment.groupsList;
        GroupHolder group = (GroupHolder) groups.findViewHolderForAdapterPosition(0);
        assertEquals("Hogar", group.groupNameText.getText().toString());
        assertEquals("2", group.numberOfAccountsText.getText().toString());
        group.groupHeaderContainer.performClick();
        assertEquals(View.VISIBLE, group.accountsContainer.getVisibility());
        // The account rows of an expanded group are plain child views whose tags hold their
        // ConsumptionHolder; the child at index 1 belongs to 100201, as the chart check below
        // confirms.
        ConsumptionHolder member = (ConsumptionHolder) group.accountsContainer.getChildAt(1).getTag();
        member.headerContainer.performClick();
        TestServer.idleUntilRequestsDone();
        assertEquals(View.VISIBLE, member.expandCollapseArea.getVisibility());
        assertEquals(kwhOf("100201"), values(member.horizontalBarChart));
    }

    @Test
    public void chartsComeFromMemoryThenPreferencesThenServer() throws Exception {
        ConsumptionsFragment2 fragment = shownFragment(openCharts("ana@example.com"));
        RecyclerView list = fragment.multiAccountPresenter.consumptionsFragment.getView().findViewById(R.id.consumptions_list);
        // The reply is cached before 100201 is first opened, so bars of 12 and 34 prove that the
        // chart was read from preferences and not fetched.
        cacheChart("100201", "12", "34");
        assertEquals(Arrays.asList(12f, 34f), values(click(list, 1).horizontalBarChart));

        // Fetched from the server, then kept: a second opening neither reads the preferences nor
        // asks the server again.
        ConsumptionHolder row = click(list, 0);
        assertEquals(kwhOf("100200"), values(row.horizontalBarChart));
        // After a server fetch the reply is saved under the account's preference key; 401 is one
        // of the store's kWh values for 100200.
        assertTrue(AppUtils.readPreference(context, chartKey("100200")).contains("\"Consumo\":\"401\""));
        // A second tap on an expanded row collapses it, without clearing the chart held in memory.
        click(list, 0);
        assertEquals(View.GONE, row.expandCollapseArea.getVisibility());
        // Both the cached preference (7) and the server (999) now disagree with the first reply,
        // so reopening would show one of those values if it used anything but the chart held in
        // memory.
        cacheChart("100200", "7");
        server.store.consumptions.get(0).kwh = "999";
        try {
            click(list, 0);
        } finally {
            // Consumptions are not part of the snapshot that restoreAccounts puts back, so the
            // original kWh is restored here by hand; this also runs before kwhOf below, which
            // therefore expects the first reply's values.
            server.store.consumptions.get(0).kwh = "310";
        }
        assertEquals(View.VISIBLE, row.expandCollapseArea.getVisibility());
        assertEquals(kwhOf("100200"), values(row.horizontalBarChart));
    }

    @Test
    public void editAndRemoveAnAlias() throws Exception {
        DashboardActivity activity = openCharts("luis@example.com");
        View screen = shownFragment(activity).getView();
        // Positive saves the typed alias on the server, and the header then shows the alias in
        // place of the number.
        typeInDialog(activity, R.id.item_edit, "Finca", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Finca", server.store.accounts.get("100300").alias);
        assertEquals("Finca", ((TextView) screen.findViewById(R.id.account_number_text_view)).getText().toString());
        // Neutral with empty text removes the alias, and the view that shows the alias is hidden.
        typeInDialog(activity, R.id.item_edit, "", DialogInterface.BUTTON_NEUTRAL);
        assertEquals("", server.store.accounts.get("100300").alias);
        assertEquals(View.GONE, screen.findViewById(R.id.account_number_view).getVisibility());

        // With several accounts the account is picked first.
        DashboardActivity several = openCharts("ana@example.com");
        // With several accounts, the edit item first shows a list dialog to pick the account.
        shadowOf(several).clickMenuItem(R.id.item_edit);
        idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Picking position 1 selects 100201; the alias dialog opens only after the picker's
        // positive button.
        RecyclerView choices = picker.findViewById(R.id.single_list_view);
        ((SelectionViewHolder) choices.findViewHolderForAdapterPosition(1)).rowView.performClick();
        ((androidx.appcompat.app.AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        answerDialog("Local", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Local", server.store.accounts.get("100201").alias);
        RecyclerView list = shownFragment(several).multiAccountPresenter.consumptionsFragment.getView()
                .findViewById(R.id.consumptions_list);
        // Lets the list rebind so that its row shows the new alias.
        idle();
        assertEquals("Local", ((ConsumptionHolder) list.findViewHolderForAdapterPosition(1)).accountNumberText.getText().toString());
    }

    @Test
    public void saveChartsAsImages() throws Exception {
        DashboardActivity activity = openCharts("ana@example.com");
        RecyclerView list = shownFragment(activity).multiAccountPresenter.consumptionsFragment.getView()
                .findViewById(R.id.consumptions_list);
        click(list, 0);
        // The saved image takes the expanded account's alias as its name, so 100200 is written as
        // Casa.png.
        shadowOf(activity).clickMenuItem(R.id.item_save);
        File pictures = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        assertTrue(new File(pictures, "Casa.png").length() > 0);

        // The image of the one account is named by its number; a file that cannot be written
        // shows the error.
        DashboardActivity single = openCharts("luis@example.com");
        // A directory is created where the image file would go, so writing the file fails; mkdirs
        // returns true only when it creates the directory, which proves nothing already stood
        // there.
        assertTrue(new File(pictures, "100300.png").mkdirs());
        shadowOf(single).clickMenuItem(R.id.item_save);
        idle();
        assertEquals(context.getString(R.string.error_saving_consumption_chart),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void createAGroupOfAccounts() throws Exception {
        // A third account is added so that the group takes only two of three accounts, which
        // leaves one ungrouped.
        Store.Account third = new Store.Account();
        third.number = "100202";
        third.owner = "ana@example.com";
        server.store.accounts.put(third.number, third);
        try {
            createAGroupOfTwoOfThreeAccounts();
        } finally {
            // Removal happens even when an assertion fails, because restoreAccounts has no
            // snapshot for this account.
            server.store.accounts.remove(third.number);
        }
    }

    private void createAGroupOfTwoOfThreeAccounts() throws Exception {
        DashboardActivity activity = openCharts("ana@example.com");
        ConsumptionsFragment2 fragment = shownFragment(activity);
        ((TabLayout) fragment.getView().findViewById(R.id.tabs_container)).getTabAt(1).select();
        idle();
        GroupsFragment groups = fragment.multiAccountPresenter.groupsFragment;
        // No account has a group yet, so the groups tab shows its empty view.
        assertEquals(View.VISIBLE, groups.emptyView.getVisibility());
        typeInDialog(activity, R.id.item_add, "Hogar", DialogInterface.BUTTON_POSITIVE);
        // Naming the group starts account selection for a result with request code 3; Robolectric
        // does not launch it, so the test builds it from the recorded intent.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3, started.requestCode);

        SelectAccountsForGroupActivity select = Robolectric.buildActivity(SelectAccountsForGroupActivity.class,
                started.intent).setup().get();
        // Tapping rows 0 and 1 selects 100200 and 100201; done then sets their group on the
        // server.
        pickAccounts(select, 0, 1);
        shadowOf(select).clickMenuItem(R.id.item_done);
        TestServer.idleUntilRequestsDone();
        assertEquals("Hogar", server.store.accounts.get("100200").group);
        assertEquals("Hogar", server.store.accounts.get("100201").group);
        // A confirmation dialog follows the save, and its positive button finishes the selection
        // screen.
        answerConfirmation(DialogInterface.BUTTON_POSITIVE);
        assertTrue(select.isFinishing());

        // Hands the selection screen's result back to the dashboard by hand, as the system would
        // do when it finishes.
        shadowOf(activity).receiveResult(started.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        idle();
        assertEquals(View.VISIBLE, groups.groupsList.getVisibility());
        GroupHolder group = (GroupHolder) groups.groupsList.findViewHolderForAdapterPosition(0);
        assertEquals("Hogar", group.groupNameText.getText().toString());
        assertEquals("2", group.numberOfAccountsText.getText().toString());
        // The consumptions list still has all three accounts, grouped or not.
        assertEquals(3, shownFragment(activity).multiAccountPresenter.consumptionsFragment.consumptionsAdapter.getItemCount());
        // The account that was not picked keeps an empty group on the server.
        assertEquals("", server.store.accounts.get("100202").group);
    }

    @Test
    public void aGroupNeedsTheMinimumNumberOfUngroupedAccounts() throws Exception {
        // Gson accepts the single-quoted JSON; one of the three accounts already has a group, so
        // only two are offered for selection.
        ArrayList<Account> accounts = new ArrayList<>(Arrays.asList(new Gson().fromJson(
                "[{'Cuenta':'100200'},{'Cuenta':'100201','Grupo':'Hogar'},{'Cuenta':'100300'}]", Account[].class)));
        Intent intent = new Intent(context, SelectAccountsForGroupActivity.class)
                .putExtra("mobile.android.cepm_android.EXTRA_NEW_GROUP_NAME", "Nuevo")
                .putExtra("mobile.android.cepm_android.EXTRA_ACCOUNTS", accounts);
        SelectAccountsForGroupActivity select = Robolectric.buildActivity(SelectAccountsForGroupActivity.class, intent)
                .setup().get();
        assertEquals("Seleccione al menos 2 cuentas para crear el grupo.",
                ((TextView) select.findViewById(R.id.informative_message_view)).getText().toString());
        RecyclerView list = select.findViewById(R.id.accounts_list);
        assertEquals(2, list.getAdapter().getItemCount());
        // Done stays hidden with one pick, shows at two, and hides again when the second row is
        // tapped again, which deselects it.
        pickAccounts(select, 0);
        assertFalse(select.menu.findItem(R.id.item_done).isVisible());
        pickAccounts(select, 1);
        assertTrue(select.menu.findItem(R.id.item_done).isVisible());
        pickAccounts(select, 1);
        assertFalse(select.menu.findItem(R.id.item_done).isVisible());
    }

    @Test
    public void removeAGroupBySwiping() throws Exception {
        group("Hogar", "100200", "100201");
        ConsumptionsFragment2 fragment = shownFragment(openCharts("ana@example.com"));
        ((TabLayout) fragment.getView().findViewById(R.id.tabs_container)).getTabAt(1).select();
        idle();
        GroupsFragment groups = fragment.multiAccountPresenter.groupsFragment;

        // Cancel puts the row back.
        swipeFirstRow(groups.groupsList);
        assertEquals(0, groups.adapter.getItemCount());
        answerConfirmation(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, groups.adapter.getItemCount());

        // A refused removal shows the server's message and puts the row back.
        server.store.accounts.get("100201").owner = "luis@example.com";
        swipeFirstRow(groups.groupsList);
        answerConfirmation(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Cuenta no encontrada: 100201",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(1, groups.adapter.getItemCount());
        assertEquals("Hogar", server.store.accounts.get("100200").group);

        server.store.accounts.get("100201").owner = "ana@example.com";
        swipeFirstRow(groups.groupsList);
        answerConfirmation(DialogInterface.BUTTON_POSITIVE);
        // Once ownership is restored the removal succeeds, and both accounts lose the group on the
        // server.
        assertEquals("", server.store.accounts.get("100200").group);
        assertEquals("", server.store.accounts.get("100201").group);
        assertEquals(View.VISIBLE, groups.emptyView.getVisibility());
        // The cached account list no longer carries the removed group.
        assertFalse(AppUtils.readPreference(context, context.getString(R.string.cepm_shared_preferences_user_accounts))
                .contains("\"Grupo\":\"Hogar\""));
    }

    private DashboardActivity openCharts(String email) throws Exception {
        TestServer.signIn(context, email);
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        RecyclerView drawer = activity.findViewById(R.id.navigation_view_items_list);
        // The position is looked up from the adapter's items, so a change in drawer order does not
        // break the tap.
        int position = activity.navigationAdapter.items.indexOf(activity.navigationAdapter
                .findItem(DashboardActivityNavigationViewAdapterItem.ItemType.CONSUMPTION_CHARTS));
        ((NavigationItemHolder) drawer.findViewHolderForAdapterPosition(position)).itemBackground.performClick();
        TestServer.idleUntilRequestsDone();
        idle();
        return activity;
    }

    private String chartKey(String account) {
        // The preference prefix is a format pattern into which the account number is put, giving
        // one key per account.
        return String.format(context.getString(R.string.cepm_shared_preferences_consumptions_for_account_key_prefix), account);
    }

    /** Stores a consumption reply for the account where the app caches them. */
    private void cacheChart(String account, String... kwh) {
        StringBuilder records = new StringBuilder();
        for (String value : kwh) {
            // Joins the records with commas, so ("12", "34") gives
            // {"Consumo":"12"},{"Consumo":"34"}.
            records.append(records.length() == 0 ? "" : ",").append("{\"Consumo\":\"").append(value).append("\"}");
        }
        // Wraps the records in the same envelope, with an OK status, that the server's reply has.
        AppUtils.savePreference(context, chartKey(account), "{\"respuesta\":{\"EstadoRespuesta\":{\"Estatus\":\"OK\"},"
                + "\"Consumos\":{\"Consumo\":[" + records + "]}}}");
    }

    private void group(String name, String... numbers) {
        for (String number : numbers) {
            // Changes only the store; restoreAccounts puts the groups back after the test.
            server.store.accounts.get(number).group = name;
        }
    }

    private static ConsumptionsFragment2 shownFragment(DashboardActivity activity) {
        return (ConsumptionsFragment2) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static ConsumptionHolder click(RecyclerView list, int position) throws Exception {
        // Returns null for a row that is not laid out; the tall h1200dp screen set by @Config lets
        // every row be laid out.
        ConsumptionHolder row = (ConsumptionHolder) list.findViewHolderForAdapterPosition(position);
        row.headerContainer.performClick();
        TestServer.idleUntilRequestsDone();
        return row;
    }

    private static void pickAccounts(SelectAccountsForGroupActivity select, int... positions) {
        RecyclerView list = select.findViewById(R.id.accounts_list);
        // Each tap toggles a row's selection, so tapping the same position twice leaves it
        // unselected.
        for (int position : positions) {
            ((ConsumptionHolder) list.findViewHolderForAdapterPosition(position)).headerContainer.performClick();
        }
    }

    /** Opens the menu item's text dialog, types the text and presses the button. */
    private static void typeInDialog(Activity activity, int item, String text, int button) throws Exception {
        shadowOf(activity).clickMenuItem(item);
        answerDialog(text, button);
    }

    private static void answerDialog(String text, int button) throws Exception {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(button).performClick();
        TestServer.idleUntilRequestsDone();
    }

    /**
     * Presses a button of the latest alert dialog, then waits for any request it starts and for
     * the UI work it posts.
     */
    private static void answerConfirmation(int button) throws Exception {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        TestServer.idleUntilRequestsDone();
        idle();
    }

    /** Drags the first row across the list, as a finger does, until it leaves. */
    private static void swipeFirstRow(RecyclerView list) {
        View row = list.getChildAt(0);
        // The gesture runs along the vertical middle of the row and starts 10 px from the left
        // edge.
        float y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Ten moves 10 ms apart, each a tenth of the width further right; with a width of 1000
        // they run from x=110 to x=1010.
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE,
                    10 + step * list.getWidth() / 10f, y, 0));
        }
        // Lifts past the right edge at 110 ms, so the row is swiped fully out of the list.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, 10 + list.getWidth(), y, 0));
        // Two seconds of looper time let the swipe animation finish and the removal callback run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void idle() {
        // Advances the main looper by 100 ms, running the work due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private List<Float> kwhOf(String account) {
        List<Float> kwh = new ArrayList<>();
        // Collects the kWh of every store consumption of the account, in store order, parsed as
        // floats so the list compares with the chart's Y values.
        for (Store.Consumption consumption : server.store.consumptions) {
            if (consumption.account.equals(account)) {
                kwh.add(Float.parseFloat(consumption.kwh));
            }
        }
        return kwh;
    }

    private static List<Float> values(HorizontalBarChart chart) {
        List<Float> values = new ArrayList<>();
        // Only the first data set is read; each entry's Y value is one bar.
        BarDataSet set = chart.getData().getDataSetByIndex(0);
        for (int i = 0; i < set.getEntryCount(); i++) {
            values.add(set.getEntryForIndex(i).getY());
        }
        return values;
    }
}
