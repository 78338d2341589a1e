/*
 * Glide target that records the height-to-width ratio of one reading material's image in the view
 * model's imageAspects map, keyed by the material id as a string. A successful load stores the
 * real ratio and a failed one stores -1.0. Whichever callback brings the map's size up to the
 * number of reading materials builds the reading list, hides loading when no error message is set
 * and fires a navigation event. So the final step waits for every image, in any order.
 */
package jp.jallanor.features.performance_star.performance.detail;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import jp.jallanor.models.ReadingMaterialResponseModel;
import jp.jallanor.utils.Event;
import kotlin.Unit;

public final class ReadingMaterialTarget extends CustomTarget<Bitmap> {
    public final PerformanceInformationViewModel model;
    public final ReadingMaterialResponseModel.ReadingMaterial material;

    public ReadingMaterialTarget(PerformanceInformationViewModel performanceInformationViewModel, ReadingMaterialResponseModel.ReadingMaterial readingMaterial) {
        this.model = performanceInformationViewModel;
        this.material = readingMaterial;
    }

    /**
     * Only the ratio is kept, never the bitmap, so there is nothing to release when the load is
     * cleared.
     */
    @Override
    public final void onLoadCleared(@Nullable Drawable drawable) {
    }

    @Override
    public final void onLoadFailed(@Nullable Drawable drawable) {
        super.onLoadFailed(drawable);
        PerformanceInformationViewModel performanceInformationViewModel = this.model;
        // -1.0 marks a failed load. It still adds a key, so one failure does not hold back the
        // final step for the other images.
        performanceInformationViewModel.getImageAspects().put(String.valueOf(this.material.getReadingMaterialId()), (double) -1.0f);
        // Two materials with the same id share one key, so the map then never reaches the material
        // count and the final step does not run.
        if (performanceInformationViewModel.getImageAspects().size() == performanceInformationViewModel.getReadingMaterials().size()) {
            performanceInformationViewModel.buildReadingList();
            // An empty error message means no error; otherwise loading is left shown.
            if (performanceInformationViewModel.getErrorMessage().length() == 0) {
                performanceInformationViewModel.hideLoading();
            }
            // The navigation event is sent even when an error message is present.
            performanceInformationViewModel.getNavigationEvent().setValue(new Event<>(Unit.INSTANCE));
        }
    }

    @Override
    public final void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
        PerformanceInformationViewModel performanceInformationViewModel = this.model;
        // The cast applies to the height before dividing, so a 600-wide, 800-high bitmap gives 800
        // / 600 ≈ 1.333 rather than the integer 1.
        performanceInformationViewModel.getImageAspects().put(String.valueOf(this.material.getReadingMaterialId()), (double) bitmap.getHeight() / bitmap.getWidth());
        // With 3 materials, only the third callback to arrive, success or failure, makes the sizes
        // equal and triggers the build.
        if (performanceInformationViewModel.getImageAspects().size() == performanceInformationViewModel.getReadingMaterials().size()) {
            performanceInformationViewModel.buildReadingList();
            if (performanceInformationViewModel.getErrorMessage().length() == 0) {
                performanceInformationViewModel.hideLoading();
            }
            performanceInformationViewModel.getNavigationEvent().setValue(new Event<>(Unit.INSTANCE));
        }
    }
}
