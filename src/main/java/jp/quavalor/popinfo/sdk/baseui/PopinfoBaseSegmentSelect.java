/*
 * Segment selection screen base with the same API 35 status bar handling as the other screens. It
 * logs appear and disappear events tagged with the segment id from getSegment, skipping pauses
 * caused by configuration changes.
 */
package jp.quavalor.popinfo.sdk.baseui;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;

import jp.quavalor.popinfo.sdk.data.PopinfoSegmentModel;

import app.popinfo2.PopinfoResources;

import app.sdk.event.EventManager;

public abstract class PopinfoBaseSegmentSelect extends PopinfoActivity {
    /**
     * Static so the flags written in onPause reach the recreated instance's onResume.
     */
    public static int changingConfigurations;

    /**
     * Called on each logged resume and pause, so it must return a segment by then.
     */
    public abstract PopinfoSegmentModel.Segment getSegment();


    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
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
        if (changingConfigurations == 0) {
            EventManager.addEvent(this, "_segment.select.appear", EventManager.encodeParam("key_id", String.valueOf(getSegment().segmentId)));
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Example: a rotation gives non-zero flags, so neither this disappear nor the following
        // appear is logged.
        changingConfigurations = getChangingConfigurations();
        if (changingConfigurations == 0) {
            EventManager.addEvent(this, "_segment.select.disappear", EventManager.encodeParam("key_id", String.valueOf(getSegment().segmentId)));
        }
    }

}
