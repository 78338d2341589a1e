/*
 * Shows the reading material's person correlation chart as a single row: a title, a thumbnail
 * loaded by Glide from the person block's image URL, and an expand icon. The icon is hidden on
 * every bind and made visible by ChartImageListener only after the image is ready, so it does not
 * appear over the placeholder. Tapping the thumbnail passes the same URL, possibly null, to the
 * fragment callback.
 */
package reading.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import jp.jallanor.R
import jp.jallanor.features.reading.ReadingFragmentCallback
import jp.jallanor.models.ReadingMaterialDetailResponseModel

class ReadingRelationshipAdapter(
    val context: Context,
    val personBlock: ReadingMaterialDetailResponseModel.PersonBlock,
    val callback: ReadingFragmentCallback,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Exactly one chart row is presented, whatever the person block holds.
     */
    override fun getItemCount(): Int { return 1 }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only builds ChartViewHolder.
        val item = holder as ChartViewHolder
        item.titleView.text = context.getString(R.string.info_reading_person_correlation_diagram)
        item.expandView.visibility = View.GONE
        item.thumbnailView.let {
            Glide.with(it)
                .load(personBlock.data?.imageUrl)
                .placeholder(R.drawable.common_placeholder)
                .addListener(ChartImageListener(item))
                .into(it)
        }
        item.thumbnailView.setOnClickListener {
            // The chart image opens in the image viewer.
            callback.invoke(personBlock.data?.imageUrl)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_reading_relationship_chart, parent, false)
        return ChartViewHolder(view)
    }

    class ChartViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.title)
        val thumbnailView: ImageView = itemView.findViewById(R.id.thumbnail)
        val expandView: ImageView = itemView.findViewById(R.id.expand)
    }
}
