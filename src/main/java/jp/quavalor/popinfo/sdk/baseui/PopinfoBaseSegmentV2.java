/*
 * Segment confirmation screen base that starts SegmentDataLoader on the application context after
 * creation and applies the API 35 status bar handling. It logs confirm appear and disappear events
 * except across configuration changes. Subclasses supply onSegmentsReady and may override
 * onLoadResult.
 */
package jp.quavalor.popinfo.sdk.baseui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;

import java.util.ArrayList;

import jp.jallanor.features.notification.NoticeReadCallback;

import popinfo.ui2.SegmentDataLoader;

import app.popinfo2.PopinfoResources;

import app.sdk.event.EventManager;

public abstract class PopinfoBaseSegmentV2 extends PopinfoActivity {
    public static int changingConfigurations;
    /**
     * Raw list with no element type declared here.
     */
    public ArrayList segments;

    public abstract void onSegmentsReady();

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Context context = getApplicationContext();
        NoticeReadCallback callback = new NoticeReadCallback(this, 1);
        // A new loader starts on every onPostCreate, including after recreation from a
        // configuration change.
        new SegmentDataLoader(callback, context).execute();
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

    @Override
    public final void onResume() {
        super.onResume();
        // Events carry no parameters, unlike the select screen.
        if (changingConfigurations == 0) {
            EventManager.addEvent(this, "_segment.confirm.appear", null);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Stored before the check so the next onResume knows whether this pause was a
        // configuration change.
        changingConfigurations = getChangingConfigurations();
        if (changingConfigurations == 0) {
            EventManager.addEvent(this, "_segment.confirm.disappear", null);
        }
    }

    /**
     * Hook taking a load status; the default ignores it.
     */
    public void onLoadResult(boolean status) {
    }
}
