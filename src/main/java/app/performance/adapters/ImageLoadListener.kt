/*
 * Forwards Glide's result for the header image to the adapter's onImageLoaded or onImageLoadFailed
 * callback.
 */
package app.performance.adapters

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class ImageLoadListener(
    val adapter: PerformanceInformationAdapter
) : RequestListener<Drawable> {
    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        adapter.onImageLoaded.invoke()
        // Returning false, here and on failure, lets Glide still update the target as usual after
        // the callback runs.
        return false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        adapter.onImageLoadFailed.invoke()
        return false
    }
}
