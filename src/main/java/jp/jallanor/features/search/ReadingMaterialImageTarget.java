package jp.jallanor.features.search;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.List;

import jp.jallanor.models.ReadingMaterialResponseModel;

import target.LoadTarget;
import transition.ImageTransition;

/**
 * Records each material's image aspect ratio, keyed by its id as a string. Once every material has
 * an entry, loaded or failed, the collections are posted and loading is hidden.
 */
public final class ReadingMaterialImageTarget extends LoadTarget {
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
        // -1.0 marks a failed load, so the entry still counts toward completion.
        adapter.imageAspects.put(String.valueOf(material.getReadingMaterialId()), Double.valueOf(-1.0d));
        List<ReadingMaterialResponseModel.ReadingMaterial> readingMaterialList = adapter.readingMaterials;
        // Completion is a size match. Two materials with the same id share one key, so the count
        // never reaches the list size.
        if (readingMaterialList != null && adapter.imageAspects.size() == readingMaterialList.size()) {
            SearchViewModel.postReadingCollections(adapter);
            adapter.hideLoading();
        }
    }

    @Override
    public final void onResourceReady(Object resource, ImageTransition transition) {
        Bitmap resource2 = (Bitmap) resource;
        // Height over width: a 400 wide, 600 high bitmap gives 1.5. A width of 0 gives infinity or
        // NaN.
        adapter.imageAspects.put(String.valueOf(material.getReadingMaterialId()), Double.valueOf(((double) resource2.getHeight()) / ((double) resource2.getWidth())));
        List<ReadingMaterialResponseModel.ReadingMaterial> readingMaterialList = adapter.readingMaterials;
        if (readingMaterialList != null && adapter.imageAspects.size() == readingMaterialList.size()) {
            SearchViewModel.postReadingCollections(adapter);
            adapter.hideLoading();
        }
    }
}
