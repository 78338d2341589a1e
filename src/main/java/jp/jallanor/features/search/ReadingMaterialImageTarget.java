/*
 * Glide target that records each reading material's image aspect ratio (height divided by width)
 * in the view model's map, keyed by the material id as a string. A failed load records -1.0 for
 * that id instead. After either outcome, once the map holds as many entries as the material list,
 * the collections are posted and loading is hidden. Entries with the same id overwrite one key, so
 * the count reaches the list size only when the ids are distinct.
 */
package jp.jallanor.features.search;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.List;

import jp.jallanor.models.ReadingMaterialResponseModel;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public final class ReadingMaterialImageTarget extends CustomTarget<Bitmap> {
    public final SearchViewModel adapter;
    public final ReadingMaterialResponseModel.ReadingMaterial material;

    public ReadingMaterialImageTarget(SearchViewModel adapter2, ReadingMaterialResponseModel.ReadingMaterial material2) {
        this.adapter = adapter2;
        this.material = material2;
    }

    @Override
    public final void onLoadCleared(Drawable placeholder) {
    }

    @Override
    public final void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        // -1.0 marks a failed image so that the entry count can still reach the list size.
        adapter.getImageAspects().put(String.valueOf(material.getReadingMaterialId()), Double.valueOf(-1.0d));
        List<ReadingMaterialResponseModel.ReadingMaterial> readingMaterialList = adapter.getReadingMaterials();
        if (readingMaterialList != null && adapter.getImageAspects().size() == readingMaterialList.size()) {
            adapter.postReadingCollections();
            adapter.hideLoading();
        }
    }

    @Override
    public final void onResourceReady(Bitmap resource2, Transition<? super Bitmap> transition) {
        // Example: a bitmap 200 wide and 300 high stores 1.5.
        adapter.getImageAspects().put(String.valueOf(material.getReadingMaterialId()), Double.valueOf(((double) resource2.getHeight()) / ((double) resource2.getWidth())));
        List<ReadingMaterialResponseModel.ReadingMaterial> readingMaterialList = adapter.getReadingMaterials();
        if (readingMaterialList != null && adapter.getImageAspects().size() == readingMaterialList.size()) {
            adapter.postReadingCollections();
            adapter.hideLoading();
        }
    }
}
