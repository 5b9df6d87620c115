package mobile.android.cepm_android.networking;

import app.response.Envelope;

/**
 * Simple callback interface for {@link GenericAsyncTask} to notify of task state changes.
 */

public interface AsyncTaskCallback
{
    /**
     * Runs on the UI thread. From GenericAsyncTask the envelope is never null.
     */
    void onTaskCompleted(Envelope envelope);

    void onTaskCancelled();
}
