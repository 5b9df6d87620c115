/*
 * Routes a completed user-accounts request back to BillPaymentFragment.handleResponse with request
 * id 1, which is the accounts branch there; cancellation is ignored.
 */
package app.billing;

import app.response.Envelope;
import mobile.android.cepm_android.networking.AsyncTaskCallback;

public final class AccountsCallback implements AsyncTaskCallback {

    public final BillPaymentFragment fragment;

    public AccountsCallback(BillPaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTaskCompleted(Envelope envelope) {
        // 1: user accounts response
        fragment.handleResponse(envelope, 1);
    }

    @Override
    public final void onTaskCancelled() {}
}
