/*
 * Builds the single header row of a reading screen: an optional thumbnail, a wrapped list of
 * category chips, a title, body text, an optional button and a tinted icon. The layout kind
 * decides whether the thumbnail and the button appear. The thumbnail load reports back through
 * ThumbnailLoadListener, which calls onImageLoaded when the image either loads or fails.
 */
package reading.adapters

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayoutManager
import app.action.DeferredAction
import jp.jallanor.R
import jp.jallanor.features.reading.ReadingFragment
import jp.jallanor.features.reading.ReadingMaterialCallback
import jp.jallanor.utils.Constants

class HeaderAdapter(
    val layoutKind: ReadingFragment.LayoutKind,
    val thumbnailUrl: String,
    val categories: ArrayList<String>,
    val title: String,
    val content: String,
    val onButtonClick: ReadingMaterialCallback,
    val onImageLoaded: DeferredAction,
    val iconColorRes: Int,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The header is always exactly one row, whatever its data.
     */
    override fun getItemCount(): Int = 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val h = holder as HeaderViewHolder

        // When the url is empty or the layout kind has no header thumbnail, no Glide request is
        // made and ThumbnailLoadListener is never attached. In that case onImageLoaded is not
        // invoked from this adapter.
        if (thumbnailUrl.isEmpty() || !layoutKind.hasHeaderThumbnail()) {
            h.thumbnail.visibility = View.GONE
        } else {
            h.thumbnail.visibility = View.VISIBLE
            Glide.with(h.thumbnail).load(thumbnailUrl)
                .placeholder(R.drawable.common_placeholder).listener(ThumbnailLoadListener(this))
                .into(h.thumbnail)
        }

        // A new layout manager and a new chip adapter are set on each bind. The category list is
        // copied and passed through Constants.convertToAll before CategoryAdapter2 shows it.
        h.categoryList.layoutManager = FlexboxLayoutManager(h.root.context)
        h.categoryList.adapter = CategoryAdapter2(Constants.convertToAll(categories.toList()))

        h.title.text = title
        h.content.text = content

        h.button.visibility = if (layoutKind.hasHeaderButton()) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // The button keeps its click listener even while GONE, but a hidden view cannot be tapped.
        h.button.setOnClickListener { onButtonClick() }

        // iconColorRes must be a colour resource id, because it is resolved with getColor against
        // the icon's context. A non-colour id would throw at bind time.
        ImageViewCompat.setImageTintList(h.icon, ColorStateList.valueOf(h.icon.context.getColor(iconColorRes)))
    }

    class HeaderViewHolder(val root: View) : RecyclerView.ViewHolder(root) {
        val thumbnail: ImageView = root.findViewById(R.id.thumbnail)
        val categoryList: RecyclerView = root.findViewById(R.id.category_list)
        val title: TextView = root.findViewById(R.id.title)
        val content: TextView = root.findViewById(R.id.content)
        val button: ConstraintLayout = root.findViewById(R.id.button)
        val icon: ImageView = root.findViewById(R.id.icon)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_reading_header, parent, false)
        return HeaderViewHolder(view)
    }
}
