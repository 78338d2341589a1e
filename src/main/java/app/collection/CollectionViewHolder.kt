/*
 * Looks up the two thumbnail image views, the icon and the thumbnail container once, when the row
 * is created; the !! makes construction throw if any is missing.
 */
package app.collection

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import jp.jallanor.R
import jp.jallanor.views.DynamicHeightImageView

class CollectionViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
    val thumbnail = itemView.findViewById<DynamicHeightImageView>(R.id.thumbnail)!!
    val thumbnailRevue = itemView.findViewById<DynamicHeightImageView>(R.id.thumbnail_revue)!!
    val newsIcon = itemView.findViewById<ImageView>(R.id.news_icon)!!
    val thumbnailLayout = rootView.findViewById<FrameLayout>(R.id.thumbnail_layout)!!
}
