/*
 * Schedules wake-up broadcasts to PopinfoReceiver through AlarmManager, one alarm per action
 * string. scheduleRepeating keeps each action's last trigger time in a shared map and moves it to
 * the next slot on a fixed grid. scheduleRandomized instead picks a per-device offset inside the
 * interval. Both pass an elapsed-realtime trigger to setAlarm, and cancelAlarm builds the same
 * intent to remove it.
 */
package app.popinfo2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.util.concurrent.ConcurrentHashMap;

import jp.quavalor.popinfo.sdk.PopinfoReceiver;

public abstract class AlarmScheduler {
    /**
     * Keyed by action, with Long elapsed-realtime trigger times as values; entries last only as
     * long as the process.
     */
    public static final ConcurrentHashMap lastTriggerTimes = new ConcurrentHashMap<>();

    public static void scheduleRepeating(long intervalMs, Context context, String action) {
        long elapsedTime = 0L;
        ConcurrentHashMap map = lastTriggerTimes;
        if (map.containsKey(action)) {
            elapsedTime = (Long) map.get(action);
        }

        long currentTime = SystemClock.elapsedRealtime();
        // A stored time still ahead of now is reused unchanged; otherwise it jumps to the first
        // slot after now. For example, with interval 1000, stored 500 and now 2700: 500 + 2*1000 +
        // 1000 = 3500. With no entry the grid starts at 0, so slots fall on multiples of the
        // interval since boot.
        if (elapsedTime < currentTime) {
            long delta = currentTime - elapsedTime;
            elapsedTime += (intervalMs * (delta / intervalMs)) + intervalMs;
        }

        setAlarm(elapsedTime, context, action);
        map.put(action, elapsedTime);
    }

    public static void cancelAlarm(Context context, String action) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, PopinfoReceiver.class);
        intent.setAction(action);
        alarmManager.cancel(PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
    }

    public static void setAlarm(long triggerAtTime, Context context, String action) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, PopinfoReceiver.class);
        intent.setAction(action);
        // Request code 0 plus the action makes this PendingIntent match earlier ones for the same
        // action, so a new alarm replaces the old one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        // Falls back to an inexact alarm when exact alarms are not permitted
        if (PopinfoResources.shouldCheckExactAlarm(context) && !alarmManager.canScheduleExactAlarms())
            alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pendingIntent);
        else
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pendingIntent);
    }

    public static void scheduleRandomized(long intervalMs, Context context, String action) {
        long differenceFromWindowStart = -1L;

        // Spread the trigger time within the interval using the last 7 hex digits of the id
        String popinfoId = PrefsStore.getPopinfoId(context);
        if (popinfoId != null) {
            int length = popinfoId.length();
            if (length >= 7) {
                try {
                    long segment = Long.parseLong(popinfoId.substring(length - 7), 16);
                    differenceFromWindowStart = (intervalMs * segment) / 268435455L;
                } catch (NumberFormatException ignored) {
                }
            }
        }
        // A missing id, one shorter than seven characters or a non-hex tail leaves the offset at
        // -1, so a random offset in [0, intervalMs) is used.
        if (differenceFromWindowStart < 0)
            differenceFromWindowStart = (long) (Math.random() * intervalMs);

        long windowStart = System.currentTimeMillis() % intervalMs;
        long futureDelay = differenceFromWindowStart - windowStart;
        // windowStart is where wall-clock time sits in the current cycle, and an offset already
        // passed moves to the next cycle. For example, with interval 1000, offset 300 and position
        // 700: 300 - 700 + 1000 = 600 ms ahead.
        if (differenceFromWindowStart <= windowStart) futureDelay += intervalMs;

        long triggerAtTime = SystemClock.elapsedRealtime() + futureDelay;
        setAlarm(triggerAtTime, context, action);
    }
}
