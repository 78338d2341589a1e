/*
 * List screen base that runs the startup check when created and again whenever the list-update
 * broadcast arrives, calling onDataReady or onListUpdated as results come back. While resumed it
 * holds a receiver, registered in onResume and removed in onPause. It logs appear and disappear
 * events unless the pause came from a configuration change.
 */
package jp.quavalor.popinfo.sdk.baseui;

import app.popinfo.PopinfoClient;
import app.popinfo.StartupChecker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;

import app.popinfo2.PopinfoResources;

import app.sdk.event.EventManager;

public class PopinfoBaseList extends PopinfoActivity {
    /**
     * Static so the value written in onPause survives the activity being recreated and is seen by
     * the next onResume.
     */
    public static int changingConfigurations;
    public BroadcastReceiver updateReceiver;

    /**
     * On API 35 and later, applies the status bar contrast setting and, when resources ask for it,
     * makes the first child of the content view fit system windows; a missing or non-group child
     * is ignored.
     */
    public final void fitStatusBar() {
        if (Build.VERSION.SDK_INT >= 35) {
            getWindow().setStatusBarContrastEnforced(PopinfoResources.isStatusBarContrastEnforced(this));

            if (PopinfoResources.shouldFitSystemWindows(this)) {
                ViewGroup content;
                try {
                    ViewGroup root = findViewById(android.R.id.content);
                    if (0 < root.getChildCount()) {
                        content = (ViewGroup) root.getChildAt(0);
                        content.setFitsSystemWindows(true);
                    }
                } catch (Resources.NotFoundException | ClassCastException e) {
                    e.getLocalizedMessage();
                }
            }
        }
    }

    public void onDataReady() {
    }

    public void onListUpdated() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StartupChecker.checkAndStart(new PopinfoClient<Boolean>() {
            @Override
            public void onResult(Boolean arg) {
                onDataReady();
            }
        }, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a rotation, onPause stored non-zero flags, so the recreated screen logs no appear;
        // the initial 0 lets the first resume log.
        if (changingConfigurations == 0) {
            EventManager.addEvent(this, "_S.list.appear", null);
        }

        this.updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PopinfoClient client = new PopinfoClient<Boolean>() {
                    @Override
                    public void onResult(Boolean arg) {
                        onListUpdated();
                    }
                };
                StartupChecker.checkAndStart(client, PopinfoBaseList.this);
            }
        };

        IntentFilter filter = new IntentFilter("jp.quavalor.popinfo.sdk.intent.UPDATE_LIST");
        if (Build.VERSION.SDK_INT >= 33) {
            // API 33 and later require an export flag; not exported keeps other apps from sending
            // this broadcast to the receiver.
            registerReceiver(this.updateReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.updateReceiver, filter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        changingConfigurations = getChangingConfigurations();
        if (changingConfigurations == 0) {
            EventManager.addEvent(this, "_S.list.disappear", null);
        }
        // The null check plus the reset stop a second unregister from throwing.
        if (this.updateReceiver != null) {
            unregisterReceiver(this.updateReceiver);
            this.updateReceiver = null;
        }
    }

}
