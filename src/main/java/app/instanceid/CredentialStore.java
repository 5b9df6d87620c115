/*
 * Keeps a credential pair in a PrefsQueue created over the given preferences and executor.
 * initQueue must run before readCredentials or writeCredentials, since both go through the queue
 * field it sets. Reads only peek at the head entry; writes put a credential's serialized form. All
 * three methods lock on the store.
 */
package app.instanceid;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

import queue.PrefsQueue;

public final class CredentialStore {
    public static WeakReference cacheRef;
    public final Executor executor;
    public final SharedPreferences preferences;
    public PrefsQueue queue;

    public CredentialStore(SharedPreferences sharedPreferences, ScheduledExecutorService scheduledExecutorService) {
        this.executor = scheduledExecutorService;
        this.preferences = sharedPreferences;
    }

    // Entries are stored as two parts joined by "!".
    public synchronized Credential readCredentials() {
        String entry = this.queue.peek();
        if (TextUtils.isEmpty(entry)) {
            return null;
        }
        // The -1 limit keeps empty trailing parts: "a!b" and "a!" give two parts, while "a!b!c"
        // gives three and yields null.
        String[] split = entry.split("!", -1);
        if (split.length == 2) {
            return new Credential(split[0], split[1]);
        }
        return null;
    }

    public synchronized void writeCredentials(Credential credential) {
        this.queue.put(credential.serialized);
    }

    public synchronized void initQueue() {
        this.queue = PrefsQueue.create(this.preferences, this.executor);
    }
}
