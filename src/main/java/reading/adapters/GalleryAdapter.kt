/*
 * Shows each gallery block as a title followed by a nested two-column image grid, handing the
 * block's image list and the URL callback to GalleryAdapter2. The grid is set up once in
 * onCreateViewHolder, while onBindViewHolder only sets text, visibility and a new inner adapter.
 * One GridSpacingDecoration instance is shared by every nested grid, which works because it keeps
 * no state.
 */
package reading.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.jallanor.R
import jp.jallanor.features.reading.ReadingFragmentUrlsCallback
import jp.jallanor.models.ReadingMaterialDetailResponseModel

class GalleryAdapter(
    private val galleryBlocks: List<ReadingMaterialDetailResponseModel.GalleryBlock>,
    private val listener: ReadingFragmentUrlsCallback?
) : RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder>() {
    private val spacingDecoration = GridSpacingDecoration()
    override fun getItemCount(): Int = galleryBlocks.size
    override fun onBindViewHolder(holder: GalleryViewHolder, position: Int) {
        val data = galleryBlocks[position].data
        val title = data?.name
        holder.titleView.text = title
        val visibility = when {
            // The title shows only for a non-null, non-empty name. Null data hides both the title
            // and the grid.
            data?.name?.isNotEmpty() == true -> View.VISIBLE
            else -> View.GONE
        }
        holder.titleView.visibility = visibility
        val images = data?.image
        val visibility2 = when {
            images.isNullOrEmpty() -> View.GONE
            else -> View.VISIBLE
        }
        holder.imageList.visibility = visibility2
        // With no images the grid is hidden, but its previous adapter stays attached, so a
        // recycled holder can still hold the last block's images while they are out of view.
        if (!images.isNullOrEmpty())
            holder.imageList.setAdapter(GalleryAdapter2(images, listener!!))
    }

    //<editor-fold defaultstate="collapsed" desc="Creating">
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryViewHolder {
        val holder = GalleryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_reading_gallery, parent, false))
        holder.imageList.context
        // The layout manager is set once per holder at creation, because holders are reused across
        // binds.
        // Two columns, as GridSpacingDecoration spaces them.
        holder.imageList.setLayoutManager(GridLayoutManager(holder.imageList.context, 2))
        holder.imageList.addItemDecoration(spacingDecoration)
        return holder
    }

    class GalleryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.title)
        val imageList: RecyclerView = view.findViewById(R.id.list)

    }
    //</editor-fold>
}
