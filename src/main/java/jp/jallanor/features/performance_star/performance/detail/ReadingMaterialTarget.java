package jp.jallanor.features.performance_star.performance.detail;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.List;

import jp.jallanor.models.ReadingMaterialResponseModel;
import jp.jallanor.utils.Event;

/**
 * Records one aspect ratio per reading material, keyed by its id as a string. Once every material
 * has an entry, it builds the list.
 */
public final class ReadingMaterialTarget extends g3.c_2 {
    public final PerformanceInformationViewModel model;
    public final ReadingMaterialResponseModel.ReadingMaterial material;

    public ReadingMaterialTarget(PerformanceInformationViewModel performanceInformationViewModel, ReadingMaterialResponseModel.ReadingMaterial readingMaterial) {
        this.model = performanceInformationViewModel;
        this.material = readingMaterial;
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
    }

    @Override
    public final void onLoadFailed(Drawable drawable) {
        super.onLoadFailed(drawable);
        PerformanceInformationViewModel performanceInformationViewModel = this.model;
        // -1.0 marks a failed image, so the material still counts toward completion and the list
        // is not left waiting.
        performanceInformationViewModel.imageAspects.put(String.valueOf(this.material.getReadingMaterialId()), (double) -1.0f);
        // Completion means key count equals list size. Materials sharing an id share one key, so
        // the list size can then never be reached.
        if (performanceInformationViewModel.imageAspects.size() == ((List) performanceInformationViewModel.readingMaterials).size()) {
            performanceInformationViewModel.buildReadingList();
            // Loading is hidden only when errorMessage is empty, but navigationEvent fires either
            // way.
            if (performanceInformationViewModel.errorMessage.length() == 0) {
                performanceInformationViewModel.hideLoading();
            }
            performanceInformationViewModel.navigationEvent.k(new Event<>(tb.e_2.a));
        }
    }

    @Override
    public final void onResourceReady(Object resource, h3.b_2 transition) {
        Bitmap bitmap = (Bitmap) resource;
        PerformanceInformationViewModel performanceInformationViewModel = this.model;
        // Height over width, computed in double. For example, 600x400 gives 1.5. Zero width yields
        // Infinity instead of throwing.
        performanceInformationViewModel.imageAspects.put(String.valueOf(this.material.getReadingMaterialId()), (double) bitmap.getHeight() / bitmap.getWidth());
        // This is the same completion check as onLoadFailed, so whichever callback lands last
        // triggers the build.
        if (performanceInformationViewModel.imageAspects.size() == ((List) performanceInformationViewModel.readingMaterials).size()) {
            performanceInformationViewModel.buildReadingList();
            if (performanceInformationViewModel.errorMessage.length() == 0) {
                performanceInformationViewModel.hideLoading();
            }
            performanceInformationViewModel.navigationEvent.k(new Event<>(tb.e_2.a));
        }
    }
}
