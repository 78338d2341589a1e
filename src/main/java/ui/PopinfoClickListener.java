/*
 * Serves both buttons of the segment screen. Any kind other than 0 only finishes the activity.
 * Kind 0 builds a map from segment id to the orders of that segment's selected options, turns off
 * the send button and starts a ParamRequestTask whose result goes to a SegmentViewUpdater for the
 * same screen.
 */
package ui;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

import jp.quavalor.popinfo.sdk.PopinfoSegmentV2;
import jp.quavalor.popinfo.sdk.data.PopinfoSegmentModel;

import popinfo.ui2.ParamRequestTask;
import popinfo.ui2.SegmentViewUpdater;

/** The buttons of the segment settings screen: kind 0 sends, 1 closes. */
public final class PopinfoClickListener implements View.OnClickListener {
    public final PopinfoSegmentV2 activity;
    public final int kind;

    public PopinfoClickListener(PopinfoSegmentV2 activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (this.kind != 0) {
            this.activity.finish();
            return;
        }
        // Sends the chosen value ids (option.order) of each segment id
        HashMap<String, String[]> params = new HashMap<String, String[]>();
        for (Object item : this.activity.segments) {
            PopinfoSegmentModel.Segment segment = (PopinfoSegmentModel.Segment) item;
            ArrayList<String> ids = new ArrayList<String>();
            for (PopinfoSegmentModel.Option option : segment.getSelectedOptions()) {
                ids.add(String.valueOf(option.order));
            }
            // A segment with no selected option still gets an entry, holding an empty array.
            params.put(String.valueOf(segment.segmentId), ids.toArray(new String[0]));
        }
        // The button is turned off before the task starts, and this listener never turns it back
        // on.
        this.activity.sendButton.setEnabled(false);
        new ParamRequestTask(new SegmentViewUpdater(this.activity), this.activity.getApplicationContext(), params).execute();
    }
}
