/*
 * Lists all user segments for editing, driven by callbacks from its base class. onSegmentsReady
 * either shows a load-failure dialog for an empty list or binds the segments through
 * SegmentAdapter and enables sending. Each row's value clicks go to a shared ValueClickListener. A
 * returned selection carrying KEY_KEY_ID and KEY_OPTION_RESULTS, as PopinfoSegmentSelect sends,
 * replaces the matching segment's options and refreshes the list. onLoadResult finishes on a
 * successful update or shows an update-failure dialog.
 */
package jp.quavalor.popinfo.sdk;

import listener.ValueClickListener;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Iterator;

import jp.quavalor.popinfo.sdk.baseui.PopinfoBaseSegmentV2;
import jp.quavalor.popinfo.sdk.data.PopinfoSegmentModel;
import jp.quavalor.popinfo.sdk.view.PopinfoSegmentView;
import jp.jallanor.base.DialogClickListener;

import ui.PopinfoClickListener;

public class PopinfoSegmentV2 extends PopinfoBaseSegmentV2 {
    public ListView listView;
    public Button sendButton;

    @Override
    public final void onActivityResult(int requestCode, int result, Intent intent) {
        super.onActivityResult(requestCode, result, intent);
        // Only a RESULT_OK (-1) answer to request code 1 is applied; a cancelled selection leaves
        // the segments unchanged.
        if (-1 == result && 1 == requestCode) {
            int intExtra = intent.getIntExtra("KEY_KEY_ID", 0);
            ArrayList parcelableArrayListExtra = intent.getParcelableArrayListExtra("KEY_OPTION_RESULTS");
            Iterator<PopinfoSegmentModel.Segment> it = segments.iterator();
            while (it.hasNext()) {
                PopinfoSegmentModel.Segment segment = it.next();
                // The first segment with the returned id takes the new options list; if no id
                // matches, nothing changes but the list is still refreshed.
                if (segment.segmentId == intExtra) {
                    segment.options = parcelableArrayListExtra;
                    break;
                }
            }
            ((SegmentAdapter) listView.getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popinfo_segment_v2);
        sendButton = (Button) findViewById(R.id.popinfo_user_segment_send_button);
        sendButton.setOnClickListener(new PopinfoClickListener(this, 0));
        findViewById(R.id.popinfo_user_segment_cancel_button).setOnClickListener(new PopinfoClickListener(this, 1));
        findViewById(R.id.popinfo_user_segment_button_back).setOnClickListener(new PopinfoClickListener(this, 1));
    }

    @Override
    public final void onLoadResult(boolean z) {
        // Sending is enabled again on either outcome, so a failed update can be retried.
        sendButton.setEnabled(true);
        if (z) {
            finish();
            return;
        }
        new AlertDialog.Builder(this).setTitle(R.string.popinfo_user_segment_update_failed_dialog_title)
                .setMessage(R.string.popinfo_user_segment_update_failed_dialog_message)
                .setPositiveButton(android.R.string.ok, new DialogClickListener(this, 8)).create().show();
    }

    @Override
    public final void onSegmentsReady() {
        // An empty list is treated as a load failure, and listView stays unassigned in that case.
        if (segments.isEmpty()) {
            new AlertDialog.Builder(this).setTitle(R.string.popinfo_user_segment_load_failed_dialog_title)
                    .setMessage(R.string.popinfo_user_segment_load_failed_dialog_message)
                    .setPositiveButton(android.R.string.ok, new DialogClickListener(this, 8)).create().show();
            return;
        }
        listView = (ListView) findViewById(R.id.popinfo_user_segment_list_view);
        listView.setAdapter(new SegmentAdapter(getApplicationContext(), segments, new ValueClickListener(this, 17)));
        sendButton.setEnabled(true);
    }

    /**
     * Renders each segment in a PopinfoSegmentView, reusing the passed-in row view when there is
     * one and giving every row the same value-click listener.
     */
    public static final class SegmentAdapter extends ArrayAdapter<PopinfoSegmentModel.Segment> {
        public final LayoutInflater inflater;
        public final ValueClickListener valueClickListener;

        public SegmentAdapter(Context context, ArrayList arrayList, ValueClickListener valueClickListener) {
            // The resource id 0 is never used for inflation, because getView inflates its own
            // layout.
            super(context, 0, arrayList);
            inflater = LayoutInflater.from(context);
            this.valueClickListener = valueClickListener;
        }

        @Override
        public final View getView(int i, View view, ViewGroup viewGroup) {
            PopinfoSegmentView popinfoSegmentView;
            if (view == null) {
                popinfoSegmentView = (PopinfoSegmentView) inflater.inflate(R.layout.popinfo_user_segment_item, viewGroup, false);
            } else {
                popinfoSegmentView = (PopinfoSegmentView) view;
            }
            // The listener and segment are set on every call because a reused view may still show
            // another row's segment.
            popinfoSegmentView.setOnValueClickListener(valueClickListener);
            popinfoSegmentView.setSegment(getItem(i));
            return popinfoSegmentView;
        }
    }
}
