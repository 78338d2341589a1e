/*
 * Returning true marks each touch as handled, so the view's own touch handling never runs.
 */
package jp.jallanor.features.home;

import android.view.MotionEvent;
import android.view.View;

public final class HomeNoOpTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
