/*
 * Runs one of two actions for the news list top fragment, picked by the id given at construction.
 * Id 0 opens the filter screen for a result, passing along the view model's current filters, and
 * any other id returns the shared view model factory.
 */
package jp.jallanor.features.info.news;

import android.content.Intent;
import android.os.Parcelable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.Collection;

import jp.jallanor.base.ViewModelFactory;
import jp.jallanor.features.filter.FilterActivity;
import jp.jallanor.features.filter.FilterModel;

public final class InfoNewsListAction implements Function0<Object> {

    public final int actionId;

    public final InfoNewsListTopFragment fragment;

    public InfoNewsListAction(InfoNewsListTopFragment infoNewsListTopFragment, int actionId) {
        this.actionId = actionId;
        this.fragment = infoNewsListTopFragment;
    }

    @Override
    public final Object invoke() {
        switch (this.actionId) {
            case 0:
                InfoNewsListTopFragment infoNewsListTopFragment = this.fragment;
                Intent intent = new Intent(infoNewsListTopFragment.requireContext(), FilterActivity.class);
                // The filters are copied into a FilterModel array so they travel as a Parcelable
                // array extra under the FILTER_MODEL key.
                intent.putExtra("FILTER_MODEL", (Parcelable[]) ((Collection<?>) infoNewsListTopFragment.getViewModel().getFilters()).toArray(new FilterModel[0]));
                infoNewsListTopFragment.getActivityResultLauncher().launch(intent);
                return Unit.INSTANCE;
            default:
                return ViewModelFactory.INSTANCE;
        }
    }
}
