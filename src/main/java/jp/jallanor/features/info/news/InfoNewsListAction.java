package jp.jallanor.features.info.news;

import android.content.Intent;
import android.os.Parcelable;

import dc.Function0;

import java.util.Collection;

import jp.jallanor.base.ViewModelFactory;
import jp.jallanor.features.filter.FilterActivity;
import jp.jallanor.features.filter.FilterModel;

import tb.Unit;

public final class InfoNewsListAction implements Function0 {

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
                // putExtra takes a Parcelable array, so the filter list is copied into one. An
                // empty list sends an empty array. FilterActivity must read the same
                // "FILTER_MODEL" key.
                intent.putExtra("FILTER_MODEL", (Parcelable[]) ((Collection<?>) infoNewsListTopFragment.getViewModel().filterModels).toArray(new FilterModel[0]));
                // Launched for a result, so the chosen filters return to this fragment.
                infoNewsListTopFragment.activityResultLauncher.a(intent);
                return Unit.INSTANCE;
            default:
                a1.d_2.C(this.fragment);
                return ViewModelFactory.INSTANCE;
        }
    }
}
