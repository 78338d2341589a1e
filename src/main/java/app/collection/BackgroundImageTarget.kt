/*
 * Glide request listener that sets the background behind a holder's thumbnailRevue view. It sets a
 * black drawable once an image is ready and no background when loading fails.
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

class BackgroundImageTarget(
    val holder: ReadingViewHolder,
    val context: Context
) : RequestListener<Drawable> {

    /**
     * Returning false leaves Glide to deliver the resource to its target as usual, so this
     * listener only swaps the background and never places the image itself.
     */
    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        val d = ContextCompat.getDrawable(context, R.color.black)
        holder.thumbnailRevue.background = d
        return false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        holder.thumbnailRevue.background = null
        return false
    }
}
