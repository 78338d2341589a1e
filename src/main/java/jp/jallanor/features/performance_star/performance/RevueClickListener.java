/*
 * Click listener bound to one revue: each tap passes that revue's id to the adapter's
 * onLabelSelected callback. The callback is read at click time, so a replacement set on the
 * adapter later is used.
 */
package jp.jallanor.features.performance_star.performance;

import android.view.View;

import jp.jallanor.models.RevuesResponseModel;

public final class RevueClickListener implements View.OnClickListener {
    public final PerformanceAdapter adapter;
    public final RevuesResponseModel.Revue revue;

    public RevueClickListener(PerformanceAdapter performanceAdapter, RevuesResponseModel.Revue revue) {
        this.adapter = performanceAdapter;
        this.revue = revue;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.getOnLabelSelected().invoke(this.revue.getId());
    }
}
