/*
 * Delivers a server reply back to QueryBillsActivity, reading the screen's account, folder and PDF
 * file name and reporting problems through its showMessage. The list path builds a RecyclerView
 * with BillsAdapter and an AppIdStore item listener. The file path writes the decoded bytes to
 * disk before handing the file to AppUtils.openFile. A cancelled task leaves the screen unchanged.
 */
package app.callbacks;

import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.BillsAdapter;
import app.instanceid.AppIdStore;
import app.response.Envelope;
import utils.AppUtils;
import app.listeners.ContainerClickListener;
import app.response.Replies;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import mobile.android.cepm_android.R;
import mobile.android.cepm_android.controller.QueryBillsActivity;
import mobile.android.cepm_android.datahandler.accounts.TransactionRecord;
import mobile.android.cepm_android.networking.AsyncTaskCallback;

public final class QueryBillsCallback implements AsyncTaskCallback
{
    public final QueryBillsActivity activity;
    public final int mode;

    public QueryBillsCallback(QueryBillsActivity activity, int mode)
    {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onTaskCancelled() { }

    // Mode 0 shows the list of bills; any other mode saves the received PDF and opens it.
    @Override
    public void onTaskCompleted(Envelope response)
    {
        switch(mode)
        {
            case 0:
            {
                // Only the literal code "OK" counts as success. Any other code shows the server's
                // status message instead of the list.
                // A reply without a status (not JSON) shows the generic error.
                if (Replies.hasStatus(response, "OK"))
                {
                    // All three levels must be present and the list non-empty; a null at any level
                    // or an empty list shows the empty view instead of throwing.
                    if (response.getResponse().getTransactions() != null
                            && response.getResponse().getTransactions().getTransactions() != null
                            && response.getResponse().getTransactions().getTransactions().size() > 0)
                    {
                        TextView headerView = (TextView) activity.findViewById(R.id.header_text_view);
                        // The format string is filled with the account number as
                        // AppUtils.formatAccountNumber renders it.
                        headerView.setText(String.format(activity.getString(R.string.query_of_bills_for_account_number_with_semicolon),
                                AppUtils.formatAccountNumber(activity.account)));
                        headerView.setVisibility(View.VISIBLE);
                        List<TransactionRecord> bills = response.getResponse().getTransactions().getTransactions();
                        // AppIdStore in mode 11 serves as the adapter's item listener.
                        AppIdStore listener = new AppIdStore(11, activity);
                        RecyclerView recyclerView = (RecyclerView) activity.findViewById(R.id.query_bills_recycler_view);
                        // A new vertical layout manager and adapter are set on each successful
                        // reply, replacing any earlier list.
                        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                        recyclerView.setAdapter(new BillsAdapter(activity, bills, listener));
                    }
                    else
                    {
                        View emptyView = (LinearLayout) activity.findViewById(R.id.empty_view);
                        emptyView.setVisibility(View.VISIBLE);
                        // The empty view's back button gets ContainerClickListener in mode 4.
                        emptyView.findViewById(R.id.go_back_button).setOnClickListener(new ContainerClickListener(4, activity));
                    }
                }
                else
                {
                    // Falls back to generic_error_message when the reply carries no status
                    // message.
                    activity.showMessage(Replies.statusMessage(response) == null ? activity.getString(R.string.generic_error_message) : Replies.statusMessage(response));
                }
                break;
            }
            default:
            {
                // A null payload also throws inside the try, so it too ends as the
                // error_saving_pdf_file message.
                String content = response.getPayload();
                String folderName = activity.folderName;
                String fileName = activity.getPdfFileName();
                File file;
                try
                {
                    // An existing file with the same name is overwritten, since FileOutputStream
                    // truncates it on opening.
                    file = new File(AppUtils.getDirectory(activity, folderName), fileName);
                    byte[] pdf = Base64.decode(content, Base64.DEFAULT);
                    // try-with-resources closes the stream even when write throws.
                    try (FileOutputStream stream = new FileOutputStream(file))
                    {
                        stream.write(pdf);
                    }
                }
                catch (Exception e)
                {
                    AppUtils.log(Log.ERROR, "FileManagement.writeFile(...) - Exception", e.getMessage());
                    // null marks the failure for the check below. Malformed Base64 fails before the
                    // file is opened; a write that fails part-way may leave a partial file.
                    file = null;
                }
                if (file != null)
                {
                    // The saved file stays on disk whether or not it could be opened.
                    if (!AppUtils.openFile(activity, file, "application/pdf"))
                    {
                        // No PDF viewer installed: offer to get one
                        DialogAction installAction = new DialogAction(activity, 2);
                        // DialogAction in mode 2 takes its default branch, which casts to
                        // QueryBillsActivity and tries the store on the positive button.
                        AppUtils.showAlertDialog(activity, null, activity.getString(R.string.no_application_can_handle_pdf),
                                activity.getString(R.string.install), activity.getString(R.string.cancel), installAction, false);
                    }
                }
                else
                {
                    activity.showMessage(activity.getString(R.string.error_saving_pdf_file));
                }
                break;
            }
        }
    }
}
