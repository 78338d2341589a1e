/*
 * Shows one user segment as its title followed by the selected option values, separated by
 * dividers. When no option is selected it shows a single placeholder instead. The constructors
 * only call super, so the view stays empty until setSegment builds it.
 */
package jp.quavalor.popinfo.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.ui.clicks.ClickHandler;
import jp.quavalor.popinfo.sdk.R;
import jp.quavalor.popinfo.sdk.data.PopinfoSegmentModel;

public class PopinfoSegmentView extends FrameLayout {

    public interface OnValueClickListener {
    }

    public OnValueClickListener valueClickListener;

    public PopinfoSegmentView(Context context) {
        super(context);
    }

    public PopinfoSegmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopinfoSegmentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnValueClickListener(OnValueClickListener clickListener) {
        this.valueClickListener = clickListener;
    }

    public void setSegment(final PopinfoSegmentModel.Segment segment) {
        // Clearing first lets setSegment be called again without stacking a second copy of the
        // layout.
        removeAllViews();
        inflate(getContext(), R.layout.popinfo_segment_view, this);
        ((TextView) findViewById(R.id.popinfo_user_segment_title_text_view)).setText(segment.label);
        ViewGroup selectedValuesContainer = (ViewGroup) findViewById(R.id.popinfo_user_segment_selected_label_container);
        ArrayList<String> labels = new ArrayList<String>(segment.options.size());
        for (PopinfoSegmentModel.Option option : segment.getSelectedOptions()) {
            labels.add(option.value);
        }
        // With nothing selected, the list gets one placeholder label, so the container always
        // shows at least one entry.
        if (labels.isEmpty()) {
            labels.add(getContext().getString(R.string.popinfo_user_segment_un_selected));
        }
        final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        for (int i = 0; i < labels.size(); i++) {
            String label = labels.get(i);
            // Inflating with attachToRoot false returns the TextView itself rather than the
            // container, so its text can be set before it is added.
            TextView selectedTextView = (TextView) layoutInflater.inflate(R.layout.popinfo_segment_option_selected_text, selectedValuesContainer, false);
            selectedTextView.setText(label);
            selectedValuesContainer.addView(selectedTextView);
            // Dividers go only between labels: with 3 labels, i = 0 and i = 1 each add one and the
            // last adds none, giving 2.
            if (labels.size() > 0 && i != labels.size() - 1) {
                inflate(getContext(), R.layout.popinfo_divider, selectedValuesContainer);
            }
        }

        // Action 0 of the shared click listener handles a click on this segment's values
        selectedValuesContainer.setOnClickListener(new ClickHandler(this, 0, segment));
    }
}
