/*
 * Reacts to the outcome of the fallback image load that starts after a bitmap load fails. A
 * failure clears the image view's background, and a success sets it to the black colour. Both
 * callbacks return false, so Glide still puts the result or error into the view itself.
 */
package jp.jallanor.features.performance_star.performance

import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import jp.jallanor.R

class PerformanceImageListener(val holder: PerformanceAdapter.PerformanceViewHolder, val adapter: PerformanceAdapter) : RequestListener<Drawable> {

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        holder.performanceImage.background = null
        return false
    }

    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        holder.performanceImage.background = ContextCompat.getDrawable(adapter.context, R.color.black)
        return false
    }
}
