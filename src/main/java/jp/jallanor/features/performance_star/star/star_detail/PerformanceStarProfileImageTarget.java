/*
 * Glide target for a star's profile image that calls the detail view model's getRevues once the
 * load ends either way. It passes the context, star id and profile it was built with. The bitmap
 * itself is not kept, so the load only decides when that next request starts.
 */
package jp.jallanor.features.performance_star.star.star_detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import jp.jallanor.models.StarProfile;

public final class PerformanceStarProfileImageTarget extends CustomTarget<Bitmap> {
    public final Context $context;
    public final StarProfile $it;
    public final PerformanceStarDetailViewModel $this_loadProfileImage;
    public final String $starId;

    public PerformanceStarProfileImageTarget(PerformanceStarDetailViewModel performanceStarDetailViewModel, Context context, String str, StarProfile profile) {
        this.$this_loadProfileImage = performanceStarDetailViewModel;
        this.$context = context;
        this.$starId = str;
        this.$it = profile;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
        bitmap.getHeight();
        bitmap.getWidth();
        this.$this_loadProfileImage.getRevues(this.$context, this.$starId, this.$it);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable drawable) {
    }

    @Override
    public void onLoadFailed(@Nullable Drawable drawable) {
        super.onLoadFailed(drawable);
        // Failure takes the same step as success, so a missing profile image does not stop the
        // revues from being requested.
        this.$this_loadProfileImage.getRevues(this.$context, this.$starId, this.$it);
    }
}
