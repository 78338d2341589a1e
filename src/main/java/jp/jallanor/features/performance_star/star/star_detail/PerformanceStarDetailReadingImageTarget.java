/*
 * Glide target that measures one reading-material image for the star detail view model and records
 * its shape in the shared imageAspects map, keyed by the material id. Success stores height
 * divided by width and failure stores -1. When the map holds as many entries as the detail model's
 * reading-material list, the detail model is posted to starDetail and loading is hidden. The
 * screen therefore waits until each image has loaded or failed.
 */
package jp.jallanor.features.performance_star.star.star_detail;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.List;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import jp.jallanor.models.PerformanceStarDetailInfoModel;
import jp.jallanor.models.ReadingMaterialResponseModel;
import jp.jallanor.utils.Event;

public final class PerformanceStarDetailReadingImageTarget extends CustomTarget<Bitmap> {
    /**
     * Detail model that is posted once every image is measured; its reading-material list sets how
     * many entries are awaited.
     */
    public final PerformanceStarDetailInfoModel $detailInfo;
    /**
     * Reading material whose id is the key for this target's entry.
     */
    public final ReadingMaterialResponseModel.ReadingMaterial $it;
    /**
     * View model that owns imageAspects, starDetail and the loading state.
     */
    public final PerformanceStarDetailViewModel $this_getDetailInfo;

    public PerformanceStarDetailReadingImageTarget(PerformanceStarDetailViewModel performanceStarDetailViewModel, ReadingMaterialResponseModel.ReadingMaterial readingMaterial, PerformanceStarDetailInfoModel performanceStarDetailInfoModel) {
        this.$this_getDetailInfo = performanceStarDetailViewModel;
        this.$it = readingMaterial;
        this.$detailInfo = performanceStarDetailInfoModel;
    }

    /**
     * The ratio is computed in double, so a zero width gives Infinity or NaN rather than throwing.
     */
    @Override
    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
        // Example: a bitmap 600 pixels high and 400 wide stores 1.5 under the material's id.
        // Stores the image's height-to-width ratio
        this.$this_getDetailInfo.getImageAspects().put(String.valueOf(this.$it.getReadingMaterialId()), Double.valueOf(((double) bitmap.getHeight()) / ((double) bitmap.getWidth())));
        List<ReadingMaterialResponseModel.ReadingMaterial> readingMaterial = this.$detailInfo.getReadingMaterialResponseModel().getReadingMaterial();
        // The check counts entries instead of tracking this material, so it passes on whichever
        // load finishes last; a null list never posts. Example: with three materials, the third
        // completion makes the size 3 and posts. Materials sharing an id share one key, so the
        // size would stay below the list size.
        if (readingMaterial != null && this.$this_getDetailInfo.getImageAspects().size() == readingMaterial.size()) {
            this.$this_getDetailInfo.getStarDetail().setValue(new Event<>(this.$detailInfo));
            this.$this_getDetailInfo.hideLoading();
        }
    }

    /**
     * The bitmap is not held after the ratio is stored, so there is nothing to release when Glide
     * clears the load.
     */
    @Override
    public void onLoadCleared(@Nullable Drawable drawable) {
    }

    @Override
    public void onLoadFailed(@Nullable Drawable drawable) {
        super.onLoadFailed(drawable);
        // -1 marks an image that could not be loaded
        this.$this_getDetailInfo.getImageAspects().put(String.valueOf(this.$it.getReadingMaterialId()), Double.valueOf(-1.0d));
        List<ReadingMaterialResponseModel.ReadingMaterial> readingMaterial = this.$detailInfo.getReadingMaterialResponseModel().getReadingMaterial();
        // Same completion check as on success, so a failed image still lets the screen finish
        // loading.
        if (readingMaterial != null && this.$this_getDetailInfo.getImageAspects().size() == readingMaterial.size()) {
            this.$this_getDetailInfo.getStarDetail().setValue(new Event<>(this.$detailInfo));
            this.$this_getDetailInfo.hideLoading();
        }
    }
}
