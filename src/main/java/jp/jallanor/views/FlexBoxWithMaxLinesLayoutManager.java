/*
 * Extends FlexboxLayoutManager to cap the number of flex lines. Lines past the limit are dropped
 * from the line list each time it is fetched, and a limit below 1, including the default 0, keeps
 * every line.
 */
package jp.jallanor.views;

import android.content.Context;

import com.google.android.flexbox.FlexLine;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.List;

public final class FlexBoxWithMaxLinesLayoutManager extends FlexboxLayoutManager {
    private int maxLines;

    public FlexBoxWithMaxLinesLayoutManager(Context context) {
        super(context);
    }

    public FlexBoxWithMaxLinesLayoutManager(Context context, int orientation) {
        super(context, orientation);
    }

    public FlexBoxWithMaxLinesLayoutManager(Context context, int orientation, int direction) {
        super(context, orientation, direction);
    }

    @Override
    public List<FlexLine> getFlexLinesInternal() {
        List<FlexLine> flexLines = super.getFlexLinesInternal();
        int childCount = flexLines.size();
        // With maxLines 2 and five lines, subList(2, 5) is cleared in place on the list super
        // returned, leaving two lines.
        if (1 <= maxLines && maxLines < childCount) {
            flexLines.subList(maxLines, childCount).clear();
        }
        return flexLines;
    }

    public final void setMaxLines(int value) {
        maxLines = value;
    }
}
