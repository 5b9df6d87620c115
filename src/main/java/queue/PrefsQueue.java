/*
 * Callers build it with create, which loads the saved items in order. peek and put are
 * synchronized on the instance, so the in-memory deque is consistent across threads while writes
 * happen later on the executor.
 */
package queue;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * A queue of strings kept in SharedPreferences under one key, joined by ",". Each change is
 * written back on the given executor.
 */
public final class PrefsQueue {
    private static final String KEY = "topic_operation_queue";
    private static final String SEPARATOR = ",";

    private final ArrayDeque<String> items = new ArrayDeque<>();
    private final SharedPreferences preferences;
    private final Executor executor;

    private PrefsQueue(SharedPreferences preferences, Executor executor) {
        this.preferences = preferences;
        this.executor = executor;
    }

    public static PrefsQueue create(SharedPreferences preferences, Executor executor) {
        PrefsQueue queue = new PrefsQueue(preferences, executor);
        // A limit of -1 keeps trailing empty pieces, which are then skipped, e.g. "a,,b," loads as
        // [a, b] and a missing key gives an empty queue.
        for (String item : preferences.getString(KEY, "").split(SEPARATOR, -1)) {
            if (!TextUtils.isEmpty(item)) {
                queue.items.add(item);
            }
        }
        return queue;
    }

    public synchronized String peek() {
        // Looks without removing; null when empty.
        return items.peek();
    }

    public synchronized void put(String item) {
        items.add(item);
        // The joined text is built under the lock, so each write stores a snapshot of the queue at
        // that moment.
        final String joined = TextUtils.join(SEPARATOR, items);
        executor.execute(() -> preferences.edit().putString(KEY, joined).commit());
    }
}
