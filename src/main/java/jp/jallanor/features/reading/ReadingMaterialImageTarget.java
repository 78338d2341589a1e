package jp.jallanor.features.reading;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.List;

import g3.CustomTarget;
import h3.Transition;
import jp.jallanor.models.ReadingMaterialResponseModel;
import jp.jallanor.utils.Event;
import tb.Unit;

/**
 * Records one related image's aspect ratio in relatedCache; once the cache holds as many entries
 * as the list, noRelatedEvent gets an event.
 */
public final class ReadingMaterialImageTarget extends CustomTarget {
    public final ReadingMaterialResponseModel.ReadingMaterial $it;
    public final List<ReadingMaterialResponseModel.ReadingMaterial> $readingMaterials;
    public final ReadingViewModel this$0;

    public ReadingMaterialImageTarget(ReadingViewModel readingViewModel, ReadingMaterialResponseModel.ReadingMaterial readingMaterial, List<ReadingMaterialResponseModel.ReadingMaterial> list) {
        this.this$0 = readingViewModel;
        this.$it = readingMaterial;
        this.$readingMaterials = list;
    }

    @Override
    public void onResourceReady(Object obj, Transition transition) {
        Bitmap bitmap = (Bitmap) obj;
        // Stores the image's height-to-width ratio
        this.this$0.relatedCache.put(String.valueOf(this.$it.getReadingMaterialId()), Double.valueOf(((double) bitmap.getHeight()) / ((double) bitmap.getWidth())));
        // Keyed by material id, so repeated ids fill one slot and the sizes must still match for
        // this to run.
        if (this.this$0.relatedCache.size() == this.$readingMaterials.size()) {
            this.this$0.noRelatedEvent.k(new Event<>(Unit.INSTANCE));
            // Loading is hidden here only while keepLoading is false.
            if (!this.this$0.keepLoading) {
                this.this$0.hideLoading();
            }
        }
    }

    @Override
    public void onLoadCleared(Drawable drawable) {
    }

    @Override
    public void onLoadFailed(Drawable drawable) {
        // A failed image still counts, so the event fires even when some images never load.
        super.onLoadFailed(drawable);
        // -1 marks an image that could not be loaded
        this.this$0.relatedCache.put(String.valueOf(this.$it.getReadingMaterialId()), Double.valueOf(-1.0d));
        if (this.this$0.relatedCache.size() == this.$readingMaterials.size()) {
            this.this$0.noRelatedEvent.k(new Event<>(Unit.INSTANCE));
            if (!this.this$0.keepLoading) {
                this.this$0.hideLoading();
            }
        }
    }
}
