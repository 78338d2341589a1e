/*
 * Receives a loaded Glide resource for an owner whose type depends on the kind fixed at
 * construction. Kind 0, used by HomeActionHandler kind 7, takes a GifDrawable for a HomeFragment
 * owner, shows it in homeInitial and starts its animation. Any other kind casts the resource to
 * Bitmap and the owner to ReadingViewModel, so a mismatched pair throws ClassCastException.
 */
package jp.jallanor.features.home

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import jp.jallanor.features.reading.ReadingViewModel

class ResourceReadyCallback(val owner: Any, val kind: Int) : CustomTarget<Any>() {
    override fun onResourceReady(resource: Any, transition: Transition<in Any>?) {
        when (kind) {
            0 -> {
                val gifDrawable = resource as GifDrawable
                owner.let {
                    val homeFragment = it as HomeFragment
                    homeFragment.homeInitial.setImageDrawable(gifDrawable)
                    // start() comes after setImageDrawable, so the animation begins once the
                    // drawable is attached to the view.
                    gifDrawable.apply { start() }
                }
            }
            else -> {
                val bitmap = resource as Bitmap
                val width: Int = bitmap.width
                val height: Int = bitmap.height

                owner.let {
                    val readingViewModel = it as ReadingViewModel
                }
            }
        }
    }

    private fun hidePlaceholder(placeholder: Drawable?) {
    }

    private fun showPlaceholder(placeholder: Drawable?) {
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        when (kind) {
            0 -> {

            }
            else -> {

            }
        }
    }
}
