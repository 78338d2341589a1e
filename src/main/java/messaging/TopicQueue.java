/*
 * Holds pending topic operations as strings in an ArrayDeque. create restores them from the
 * "topic_operation_queue" preference, where they are stored joined by ",". Loading happens while
 * holding the deque's monitor. The executor is only stored here, not used.
 */
package messaging;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * A queue of topic operations that is restored from the shared prefs file.
 */
public final class TopicQueue {
    private static final String TAG = "FirebaseMessaging";
    public final ScheduledThreadPoolExecutor executor;
    public final ArrayDeque<String> queue;
    public final String queueKey;
    public final SharedPreferences preferences;
    public final String separator;

    public TopicQueue(SharedPreferences preferences, ScheduledThreadPoolExecutor executor) {
        queue = new ArrayDeque<>();
        this.preferences = preferences;
        queueKey = "topic_operation_queue";
        separator = ",";
        this.executor = executor;
    }

    /**
     * Static factory method for queue creation with provided sharedPreferences and executor
     *
     * @param preferences {@link SharedPreferences} to read the stored queue items from.
     * @return TopicQueue instance.
     */
    public static TopicQueue create(
            SharedPreferences preferences, ScheduledThreadPoolExecutor executor) {
        TopicQueue topicQueue = new TopicQueue(preferences, executor);
        synchronized (topicQueue.queue) {
            topicQueue.queue.clear();
            String topicQueueString =
                    topicQueue.preferences.getString(topicQueue.queueKey, /* defaultValue= */ "");
            // The string is parsed only if it contains the separator. A lone item without a comma,
            // such as "a", therefore yields an empty queue, while "a," yields one item, "a".
            if (!TextUtils.isEmpty(topicQueueString)
                    && topicQueueString.contains(topicQueue.separator)) {
                // A limit of -1 keeps trailing empty strings: "a,,b," splits to "a", "", "b", "".
                // The empty check below drops the blanks, leaving a then b in stored order.
                String[] items =
                        topicQueueString.split(
                                topicQueue.separator,
                                -1);
                if (items.length == 0) {
                    Log.e(
                            TAG,
                            "Corrupted queue. Please check the queue contents and item separator provided");
                }

                for (String item : items) {
                    if (!TextUtils.isEmpty(item)) {
                        topicQueue.queue.add(item);
                    }
                }
            }
        }
        return topicQueue;
    }
}
