/*
 * Reports the end of a HeaderAdapter thumbnail load, success or failure alike, by invoking the
 * header's onImageLoaded action, and leaves the image handling itself to Glide.
 */
package reading.adapters

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class ThumbnailLoadListener(
    val header: HeaderAdapter,
) : RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        // This is called on failure too, so anything waiting on onImageLoaded is released whether
        // or not the image arrives.
        header.onImageLoaded.invoke()
        // Returning false lets Glide carry on updating the target as usual, instead of treating
        // the event as handled here.
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        header.onImageLoaded.invoke()
        return false
    }
}
