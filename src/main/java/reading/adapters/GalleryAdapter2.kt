/*
 * Shows one thumbnail image for each gallery image model, loaded from that image's url.
 * onCreateViewHolder inflates each item, wraps it in a GalleryViewHolder and wires the click
 * handling. onBindViewHolder only loads the image, and it casts the holder back to
 * GalleryViewHolder, so both methods must keep to that one holder type.
 */
package reading.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.SwitchClickListener
import com.bumptech.glide.Glide
import jp.jallanor.R
import jp.jallanor.features.reading.ReadingFragmentUrlsCallback
import jp.jallanor.models.ReadingMaterialDetailResponseModel

class GalleryAdapter2(
    val list : List<ReadingMaterialDetailResponseModel.GalleryBlock.Data.Image>,
    val onGalleryClick: ReadingFragmentUrlsCallback,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val h = holder as GalleryViewHolder
        // Glide shows the common placeholder until the url loads. Because the request targets the
        // reused ImageView, a recycled holder gets its image replaced by the new row's image.
        Glide.with(h.thumbnail).load(list[position].url).placeholder(R.drawable.common_placeholder)
            .into(h.thumbnail)
    }

    class GalleryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbnail : ImageView = view.findViewById(R.id.thumbnail)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_reading_gallery_inner, parent, false)
        val viewHolder = GalleryViewHolder(view)
        // The listener is attached once, when the holder is created, not on every bind, so a
        // recycled holder never piles up listeners. It receives this adapter and the holder itself
        // rather than a fixed position.
        viewHolder.thumbnail.setOnClickListener(SwitchClickListener(this, 10, viewHolder))
        return viewHolder
    }
}
