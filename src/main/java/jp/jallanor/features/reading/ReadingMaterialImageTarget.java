/*
 * Glide target that records one related reading material's image ratio in the ReadingViewModel's
 * relatedCache, keyed by the material id. It stores height divided by width on success and -1 on
 * failure. Once the cache holds as many entries as the material list given at construction, it
 * fires noRelatedEvent with Unit, and it hides loading unless isInitialized is true.
 */
package jp.jallanor.features.reading;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.List;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import jp.jallanor.models.ReadingMaterialResponseModel;
import jp.jallanor.utils.Event;
import kotlin.Unit;

public final class ReadingMaterialImageTarget extends CustomTarget<Bitmap> {
    public final ReadingMaterialResponseModel.ReadingMaterial $it;
    /**
     * The size of this list is the number of cache entries needed before the event fires.
     */
    public final List<ReadingMaterialResponseModel.ReadingMaterial> $readingMaterials;
    public final ReadingViewModel this$0;

    public ReadingMaterialImageTarget(ReadingViewModel readingViewModel, ReadingMaterialResponseModel.ReadingMaterial readingMaterial, List<ReadingMaterialResponseModel.ReadingMaterial> list) {
        this.this$0 = readingViewModel;
        this.$it = readingMaterial;
        this.$readingMaterials = list;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        // Stores the image's height-to-width ratio
        this.this$0.getRelatedCache().put(String.valueOf(this.$it.getReadingMaterialId()), Double.valueOf(((double) bitmap.getHeight()) / ((double) bitmap.getWidth())));
        // Example: with four materials, the fourth finished load makes the size 4 and fires the
        // event. A material id shared by two entries fills one key, so the size would stay at
        // three.
        if (this.this$0.getRelatedCache().size() == this.$readingMaterials.size()) {
            this.this$0.getNoRelatedEvent().setValue(new Event<>(Unit.INSTANCE));
            // Loading is hidden here only while the header image is not still loading (isInitialized).
            if (!this.this$0.isInitialized()) {
                this.this$0.hideLoading();
            }
        }
    }

    /**
     * The bitmap is not kept after the ratio is stored, so clearing needs no cleanup.
     */
    @Override
    public void onLoadCleared(Drawable drawable) {
    }

    @Override
    public void onLoadFailed(Drawable drawable) {
        super.onLoadFailed(drawable);
        // -1 marks an image that could not be loaded
        this.this$0.getRelatedCache().put(String.valueOf(this.$it.getReadingMaterialId()), Double.valueOf(-1.0d));
        // A failed image counts toward completion just like a loaded one, so the event still fires
        // when some images fail.
        if (this.this$0.getRelatedCache().size() == this.$readingMaterials.size()) {
            this.this$0.getNoRelatedEvent().setValue(new Event<>(Unit.INSTANCE));
            if (!this.this$0.isInitialized()) {
                this.this$0.hideLoading();
            }
        }
    }
}
