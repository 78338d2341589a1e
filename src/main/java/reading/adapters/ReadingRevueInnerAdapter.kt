/*
 * Lists the performers of a revue, one row per RevueBlock, each with a Glide thumbnail, name, role
 * name and a star icon. The icon is visible only when starStatus equals the string active, and
 * INVISIBLE otherwise, so the row keeps its spacing. Tapping a row hands that block's data, which
 * may be null, to the star detail callback.
 */
package reading.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import jp.jallanor.R
import jp.jallanor.features.reading.ReadingFragmentCallback
import jp.jallanor.models.ReadingMaterialDetailResponseModel

class ReadingRevueInnerAdapter(
    context: Context,
    val list: MutableList<ReadingMaterialDetailResponseModel.RevueBlock>,
    val onStarDetailClicked: ReadingFragmentCallback,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = holder as RevueInnerViewHolder

        val data = list[position]
        item.thumbnailView.let {
            Glide.with(it)
                .load(data.data?.imageUrl)
                .placeholder(R.drawable.common_placeholder)
                .into(item.thumbnailView)
        }
        item.iconView.visibility = if (data.data?.starStatus == "active") View.VISIBLE else View.INVISIBLE
        item.nameView.text = data.data?.name
        item.roleNameView.text = data.data?.roleName
        // The divider is removed on the last row only, so it separates rows without trailing the
        // list; with a single item, no divider shows.
        item.dividerView.visibility =
            if (position == list.size - 1) View.GONE else View.VISIBLE
        // The listener captures this position's data and is replaced on every bind, so a recycled
        // holder does not report a previous row.
        item.layoutView.setOnClickListener {
            onStarDetailClicked(data.data)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_reading_revue_inner, parent, false)
        return RevueInnerViewHolder(view)
    }

    class RevueInnerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbnailView: ImageView = view.findViewById(R.id.thumbnail)
        val nameView: TextView = view.findViewById(R.id.name)
        val roleNameView: TextView = view.findViewById(R.id.role_name)
        val dividerView: View = view.findViewById(R.id.divider)
        val iconView: ImageView = view.findViewById(R.id.icon)
        val layoutView: ConstraintLayout = view.findViewById(R.id.item_reading_revue_layout)
    }
}
