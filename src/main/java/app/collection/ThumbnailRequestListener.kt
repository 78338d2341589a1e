/*
 * A Glide request listener that sets thumbnailRevue's background to black once an image is ready
 * and clears it when loading fails. Both methods return false, so Glide still goes on to set the
 * loaded image or the failure drawable on the target itself.
 */
package app.collection

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import jp.jallanor.R

class ThumbnailRequestListener(private val viewHolder: CollectionViewHolder, private val context: Context) : RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        viewHolder.thumbnailRevue.background = null
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        val drawable = ContextCompat.getDrawable(context, R.color.black)
        viewHolder.thumbnailRevue.background = drawable
        return false
    }

}
