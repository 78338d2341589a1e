/*
 * Finishes the stored activity on any click, whichever view was clicked.
 */
package ui;

import android.app.Activity;
import android.view.View;

/** The back button: closes the screen. */
public final class BackClickListener implements View.OnClickListener {
    public final Activity activity;

    public BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
