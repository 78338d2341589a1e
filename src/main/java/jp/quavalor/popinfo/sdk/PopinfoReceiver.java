/*
 * Routes system broadcasts into the SDK's own actions, but only while PopinfoManager reports the
 * SDK active; otherwise it just appends a line to the privacy-control log. A boot completion, when
 * a popinfo id exists, resets three stored alarm times, fires the daily and app-alive actions at
 * once, and schedules the SDK's alarms again. Wi-Fi scan results are forwarded as a new action. A
 * Bluetooth state change is renamed and dispatched, an install referrer is recorded as an event,
 * and any other action is dispatched unchanged.
 */
package jp.quavalor.popinfo.sdk;

import app.popinfo.PopinfoClient;
import app.popinfo.PopinfoManager;
import app.popinfo2.PopinfoLogger;
import app.popinfo2.PopinfoResources;
import app.popinfo2.PrefsStore;
import app.sdk.event.EventManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public final class PopinfoReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Guard needed because every branch below calls equals on the action.
        if (intent == null || intent.getAction() == null) {
            return;
        }

        intent.getAction();

        if (PopinfoManager.isPopinfoActive(context)) {
            if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
                if (PopinfoClient.hasPopinfoId(context)) {
                    // These stored times are set to 0 before the alarms below are scheduled again.
                    PrefsStore.putLong(0L, context, "popinfo_location_alarm_time");
                    PrefsStore.putLong(0L, context, "popinfo_location_request_time");
                    PrefsStore.putLong(0L, context, "popinfo_getinfo_alarm_time");

                    PopinfoResources.sendAction(context, "jp.quavalor.popinfo.sdk.action.DAILY_ALARM");
                    PopinfoResources.sendAction(context, "jp.quavalor.popinfo.sdk.action.ACTION_CHECK_APP_ALIVE");

                    // The value passed is 23 hours in milliseconds: 23 * 60 * 60 * 1000 =
                    // 82,800,000.
                    app.popinfo2.AlarmScheduler.scheduleRandomized(23 * 60 * 60 * 1000L, context, "jp.quavalor.popinfo.sdk.action.DAILY_ALARM");
                    app.popinfo.AlarmScheduler.scheduleTriggerList(context);
                    app.popinfo.AlarmScheduler.scheduleWhitelist(context);
                    app.popinfo.AlarmScheduler.scheduleEventSend(context);
                    app.popinfo.AlarmScheduler.scheduleUpdateCheck(context);
                    // One-shot check on the elapsed-realtime clock, due 60000 ms (one minute)
                    // after this broadcast.
                    app.popinfo2.AlarmScheduler.setAlarm(SystemClock.elapsedRealtime() + 60000L, context, "jp.quavalor.popinfo.sdk.intent.COMPLETE_CHECK");

                    app.popinfo2.AlarmScheduler.scheduleRandomized(579600000L, context, "jp.quavalor.popinfo.sdk.action.CHECK_USER_STATUS");
                }
            } else if (intent.getAction().equals("android.net.wifi.SCAN_RESULTS")) {
                PopinfoResources.sendAction(context, "jp.quavalor.popinfo.sdk.action.WIFI_SCAN_RESULTS");
            } else {
                if (intent.getAction().equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
                    // Rewriting the action lets the same intent, extras included, reach
                    // dispatchIntent under the SDK's own action name.
                    intent.setAction("jp.quavalor.popinfo.sdk.action.ACTION_BLUETOOTH_STATE_CHANGED");
                } else if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
                    // The referrer extra is stored as an event and the method returns here, so
                    // this action never reaches dispatchIntent.
                    EventManager.addEvent(context, "_install.referrer", EventManager.encodeParam("referrer", intent.getStringExtra("referrer")));
                    return;
                } else {
                    intent.getAction();
                }
                PopinfoResources.dispatchIntent(context, intent);
            }
        } else {
            PopinfoLogger.PrivacyControlLog.appendLogFile(context, "PopinfoReceiver onReceive");
        }
    }
}
