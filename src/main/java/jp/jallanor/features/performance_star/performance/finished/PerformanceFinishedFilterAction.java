package jp.jallanor.features.performance_star.performance.finished;

import a1.FragmentHelper;

import android.content.Intent;
import android.os.Parcelable;

import java.util.Collection;

import dc.Function0;
import jp.jallanor.base.ViewModelFactory;
import jp.jallanor.features.filter.FilterActivity;
import jp.jallanor.features.filter.FilterModel;

import tb.Unit;

/**
 * Kind 0 opens the filter screen and returns Unit; any other kind prepares the fragment and
 * returns ViewModelFactory.INSTANCE instead.
 */
public final class PerformanceFinishedFilterAction implements Function0 {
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
            // The filter models go as a Parcelable array, so an empty selection still sends the
            // extra as an empty array.
            intent.putExtra("FILTER_MODEL",
                    (Parcelable[]) ((Collection) ((PerformanceFinishedViewModel) this.fragment.viewModel.getValue()).filterModels)
                            .toArray(new FilterModel[0]));
            this.fragment.resultLauncher.launch(intent);
            return Unit.INSTANCE;
        } else {
            FragmentHelper.prepare(this.fragment);
            return ViewModelFactory.INSTANCE;
        }
    }
}
