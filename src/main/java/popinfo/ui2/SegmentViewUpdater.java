/*
 * Result handler that casts the result to Boolean and forwards it to the segment view's
 * onLoadResult. A result of another type throws ClassCastException.
 */
package popinfo.ui2;

import app.popinfo.PopinfoClient;

import jp.quavalor.popinfo.sdk.baseui.PopinfoBaseSegmentV2;

public final class SegmentViewUpdater extends PopinfoClient {

    public final PopinfoBaseSegmentV2 segmentView;

    public SegmentViewUpdater(PopinfoBaseSegmentV2 popinfoBaseSegmentV2) {
        this.segmentView = popinfoBaseSegmentV2;
    }

    @Override
    public final void onResult(Object obj) {
        this.segmentView.onLoadResult((Boolean) obj);
    }
}
