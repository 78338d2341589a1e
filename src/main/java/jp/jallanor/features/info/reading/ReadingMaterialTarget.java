/*
 * Handles the image load result for one reading material and stores it in the view model's shared
 * aspect map, keyed by the material id as a string. Success and failure both add an entry.
 * Whichever callback makes the map as large as the material list applies the filter and hides the
 * loading indicator.
 */
package jp.jallanor.features.info.reading;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.List;

import jp.jallanor.models.ReadingMaterialResponseModel;

/* Records each material image's height/width ratio (-1 on failure); once all are known, the list is rebuilt. */
public final class ReadingMaterialTarget extends CustomTarget<Bitmap> {

    public final InfoReadingTopViewModel viewModel;

    public final ReadingMaterialResponseModel.ReadingMaterial material;

    public ReadingMaterialTarget(InfoReadingTopViewModel infoReadingTopViewModel, ReadingMaterialResponseModel.ReadingMaterial readingMaterial) {
        this.viewModel = infoReadingTopViewModel;
        this.material = readingMaterial;
    }

    @Override
    public final void onLoadFailed(Drawable drawable) {
        super.onLoadFailed(drawable);
        // Failure still records an entry so the completion count can be reached even when an image
        // never loads.
        this.viewModel.getImageAspects().put(String.valueOf(this.material.getReadingMaterialId()), Double.valueOf(-1.0d));
        InfoReadingTopViewModel infoReadingTopViewModel = this.viewModel;
        // Completion is judged by size alone: with 3 materials, the third distinct id stored makes
        // 3 == 3, and a repeated id overwrites its entry rather than adding one.
        if (infoReadingTopViewModel.getImageAspects().size() == ((List<?>) infoReadingTopViewModel.getMaterials()).size()) {
            infoReadingTopViewModel.applyFilter();
            infoReadingTopViewModel.hideLoading();
        }
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
    }

    @Override
    public final void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        // Height divided by width: an image 200 wide and 400 high stores 2.0.
        this.viewModel.getImageAspects().put(String.valueOf(this.material.getReadingMaterialId()), Double.valueOf(((double) bitmap.getHeight()) / ((double) bitmap.getWidth())));
        InfoReadingTopViewModel infoReadingTopViewModel = this.viewModel;
        if (infoReadingTopViewModel.getImageAspects().size() == ((List<?>) infoReadingTopViewModel.getMaterials()).size()) {
            infoReadingTopViewModel.applyFilter();
            infoReadingTopViewModel.hideLoading();
        }
    }
}
