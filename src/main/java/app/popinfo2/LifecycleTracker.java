/*
 * Tracks activity lifecycle and configuration changes to tell when the app enters the foreground
 * and when it leaves it. onActivityResumed starts a session for each activity that is not a
 * PopinfoBasePopup: it sends the condition and scan actions once and logs an app-active event, and
 * a stored flag keeps that event to one per session. onActivityStopped ends the session only when
 * the stopped activity is also the last one resumed; it logs a background event and resets both
 * flags. onConfigurationChanged marks orientation changes, so the resume that follows the
 * recreation is skipped.
 */
package app.popinfo2;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.os.Bundle;

import app.sdk.event.EventManager;
import jp.quavalor.popinfo.sdk.baseui.PopinfoBasePopup;

public final class LifecycleTracker implements Application.ActivityLifecycleCallbacks, ComponentCallbacks {
    public static LifecycleTracker instance = null;

    /**
     * Stays true for the current foreground session once the four actions have been sent;
     * onActivityStopped clears it so the next session sends them again.
     */
    public boolean broadcastsRegistered = false;
    /**
     * Set on an orientation change so that recreating the activity does not count as entering.
     * The next resume or a stop that is not part of a recreation clears it.
     */
    public boolean configChanged = false;

    public int orientation = Configuration.ORIENTATION_UNDEFINED;

    public String lastActivityName = null;

    public static LifecycleTracker getInstance() {
        if (instance == null) {
            instance = new LifecycleTracker();
        }
        return instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The resume after an orientation recreation is not a new entry, so it returns before any
        // event and leaves lastActivityName as it was.
        if (configChanged) {
            configChanged = false;
            return;
        }

        if (!(activity instanceof PopinfoBasePopup)) {
            if (!broadcastsRegistered) {
                PopinfoResources.sendAction(activity, "jp.quavalor.popinfo.sdk.action.UPDATE_CONDITION");
                broadcastsRegistered = true;
                PopinfoResources.sendAction(activity, "jp.quavalor.popinfo.sdk.intent.LOCATION_ALARM");
                PopinfoResources.sendAction(activity, "jp.quavalor.popinfo.sdk.action.WIFI_SCAN");
                PopinfoResources.sendAction(activity, "jp.quavalor.popinfo.sdk.action.BLUETOOTH_SCAN");
            }
            // The flag lives in shared preferences, so a session that was started and not ended
            // still counts after the process restarts and logs no second active event.
            boolean sessionStart = PrefsStore.getBoolean2(activity, "popinfo_session_start");
            if (!sessionStart) {
                EventManager.addEvent(activity, "_S.app.active", null);
                PrefsStore.putBoolean(activity, "popinfo_session_start", true);
            }
        }

        // Popup activities also update this, so the activity under a popup is ignored when it
        // stops while the popup is the last resumed one.
        lastActivityName = activity.getClass().getName();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A stop that belongs to a recreation ends nothing and keeps configChanged set for the
        // resume that follows.
        if (activity.isChangingConfigurations()) return;
        configChanged = false;
        // When one activity opens another, the new one resumes before the old one stops, so only a
        // stop of the last resumed activity means the app has left the foreground.
        if (lastActivityName == null ||
                !lastActivityName.equals(activity.getClass().getName())) {
            return;
        }

        if (activity instanceof PopinfoBasePopup) return;

        EventManager.addEvent(activity, "_S.app.background", null);
        PrefsStore.putBoolean(activity, "popinfo_session_start", false);

        broadcastsRegistered = false;

        EventManager.requestEventSend(activity, "background");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only a real orientation change sets the flag; other configuration changes leave it
        // alone.
        if (newConfig.orientation != orientation) {
            orientation = newConfig.orientation;
            configChanged = true;
        }
    }

    @Override
    public void onLowMemory() {
    }
}
