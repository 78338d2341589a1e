/*
 * Function0 callback bound to a PerformanceFinishedFragment, where the kind fixed at construction
 * decides what invoke does. The fragment's view model supplies the current filters, and the
 * fragment's result launcher starts the filter screen.
 */
package jp.jallanor.features.performance_star.performance.finished;

import android.content.Intent;
import android.os.Parcelable;

import jp.jallanor.base.ViewModelFactory;
import jp.jallanor.features.filter.FilterActivity;
import jp.jallanor.features.filter.FilterModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Kind 0 opens the filter screen and returns Unit; any other kind returns ViewModelFactory.INSTANCE
 * instead.
 */
public final class PerformanceFinishedFilterAction implements Function0<Object> {
    public final int kind;
    public final PerformanceFinishedFragment fragment;

    public PerformanceFinishedFilterAction(PerformanceFinishedFragment performanceFinishedFragment, int i) {
        this.kind = i;
        this.fragment = performanceFinishedFragment;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        if (i == 0) {
            // Opens the filter screen with the currently selected filters
            Intent intent = new Intent(this.fragment.requireContext(), FilterActivity.class);
            // The filter list is copied into a FilterModel array so it can go into the intent as a
            // Parcelable array under FILTER_MODEL; an empty list gives an empty array.
            intent.putExtra("FILTER_MODEL",
                    (Parcelable[]) this.fragment.getViewModelLazy().getValue().getFilters()
                            .toArray(new FilterModel[0]));
            // Launching through the result launcher lets the fragment receive the filter screen's
            // result in that launcher's callback.
            this.fragment.getResultLauncher().launch(intent);
            return Unit.INSTANCE;
        } else {
            return ViewModelFactory.INSTANCE;
        }
    }
}
