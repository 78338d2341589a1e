/*
 * Glide listener for the relationship chart thumbnail. It reveals the holder's expand icon once
 * the image resource is ready, and on failure it leaves the icon as the adapter set it.
 */
package reading.adapters

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class ChartImageListener(val holder: ReadingRelationshipAdapter.ChartViewHolder)
    : RequestListener<Drawable> {

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        holder.expandView.visibility = View.VISIBLE
        // Returning false lets Glide go on to place the drawable into the target itself.
        return false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        return false
    }
}
