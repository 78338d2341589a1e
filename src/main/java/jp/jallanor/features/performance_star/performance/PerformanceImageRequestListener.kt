/*
 * Reacts to the reload that starts after the bitmap has been measured. When it finishes, the image
 * view's background is set to the black colour; when it fails, the background is removed.
 * Returning false in both callbacks leaves Glide to show the picture, placeholder or error in the
 * view as usual.
 */
package jp.jallanor.features.performance_star.performance

import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import jp.jallanor.R

class PerformanceImageRequestListener(val holder: PerformanceAdapter.PerformanceViewHolder, val adapter: PerformanceAdapter) : RequestListener<Drawable> {

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        holder.performanceImage.background = null
        return false
    }

    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        holder.performanceImage.background = ContextCompat.getDrawable(adapter.context, R.color.black)
        return false
    }
}
