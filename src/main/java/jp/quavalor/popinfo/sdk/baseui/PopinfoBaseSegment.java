/*
 * Segment screen base that, after creation on API 35 and later, applies the status bar contrast
 * setting and may make the content view's first child fit system windows.
 */
package jp.quavalor.popinfo.sdk.baseui;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;

import app.popinfo2.PopinfoResources;

public class PopinfoBaseSegment extends PopinfoActivity {
    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 35) {
            getWindow().setStatusBarContrastEnforced(PopinfoResources.isStatusBarContrastEnforced(this));

            if (PopinfoResources.shouldFitSystemWindows(this)) {
                ViewGroup content;
                try {
                    ViewGroup root = findViewById(android.R.id.content);
                    // An empty content view is skipped; a first child that is not a ViewGroup
                    // throws ClassCastException, which is caught and ignored.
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

}
