/*
 * Builds a full-screen pager over the image URLs carried by the launching intent. Each page binds
 * one URL to an ImageView through Glide.
 */
package jp.jallanor.features.image

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import jp.jallanor.R
import jp.jallanor.base.BaseActivity

/**
 * Shows the images of KEY_IMAGE_URL_LIST full screen, one page each, opened on KEY_SHOWN_POSITION
 * (-1 opens the first image). The close button finishes the screen.
 */
class ImageViewerActivity : BaseActivity() {
    override val layoutResId: Int?
        get() = R.layout.activity_image_viewer

    lateinit var viewPager: ViewPager2

    override fun onViewReady() {
        viewPager = findViewById(R.id.view_pager)
        // A missing extra gives an empty list, so the pager simply shows no pages.
        val urls = intent.getStringArrayExtra("KEY_IMAGE_URL_LIST")?.toList() ?: emptyList()
        viewPager.adapter = ImageAdapter(urls)
        // The false argument jumps straight to the page without a smooth scroll.
        viewPager.setCurrentItem(intent.getIntExtra("KEY_SHOWN_POSITION", -1).coerceAtLeast(0), false)
        findViewById<ImageView>(R.id.back_button).setOnClickListener { finish() }
    }

    class ImageAdapter(private val urls: List<String>) : RecyclerView.Adapter<ImageAdapter.ImageViewHolder>() {
        override fun getItemCount(): Int = urls.size

        /**
         * The item layout's root must be an ImageView, or this cast throws.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder = ImageViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_image_viewer, parent, false) as ImageView)

        override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
            // The placeholder stays until Glide's load completes. Glide.with(holder.image) ties
            // the request to that view's lifecycle.
            Glide.with(holder.image).load(urls[position]).placeholder(R.drawable.common_placeholder).into(holder.image)
        }

        class ImageViewHolder(val image: ImageView) : RecyclerView.ViewHolder(image)
    }
}
