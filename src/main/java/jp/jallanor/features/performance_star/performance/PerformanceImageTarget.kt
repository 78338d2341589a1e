/*
 * Receives the bitmap loaded by PerformanceAdapter and uses it only to choose the image view's
 * scale type. It then loads the same URL again straight into the view, with a listener that sets
 * the view's background. A failed bitmap load falls back to FIT_CENTER and the same kind of
 * reload.
 */
package jp.jallanor.features.performance_star.performance

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import jp.jallanor.R
import jp.jallanor.models.RevuesResponseModel

class PerformanceImageTarget(
    val width: Int,
    val holder: PerformanceAdapter.PerformanceViewHolder,
    val revue: RevuesResponseModel.Revue,
    val adapter: PerformanceAdapter
) : CustomTarget<Bitmap>() {

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        holder.performanceImage.apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            Glide.with(this)
                .load(revue.smallUrl)
                .placeholder(R.drawable.common_placeholder)
                .listener(PerformanceImageListener(holder, adapter))
                .into(this)
        }
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // Difference between the image's scaled height and the view's height at the fixed ratio
        val height = (((resource.height * width).toDouble()/resource.width) + 0.5).toInt() - ((width.times(1.0.div(0.95))) + 0.5).toInt()
        holder.performanceImage.apply {
            scaleType = when (height) {
                in -3..3 -> ImageView.ScaleType.CENTER
                else -> ImageView.ScaleType.FIT_CENTER
            }
            Glide.with(this)
                .load(revue.smallUrl)
                .placeholder(R.drawable.common_placeholder)
                .listener(PerformanceImageRequestListener(holder, adapter))
                .into(this)
        }
    }

    override fun onLoadCleared(placeholder: Drawable?) {

    }
}
