/*
 * Caches the views of a row with a thumbnail, title, content text and a link button with its
 * label, each found once by id from the item view.
 */
package holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import jp.jallanor.R

class ThumbnailLinkViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val thumbnail: ImageView = itemView.findViewById(R.id.thumbnail)
    val title: TextView = itemView.findViewById(R.id.title)
    val content: TextView = itemView.findViewById(R.id.content)
    val linkButton: ConstraintLayout = itemView.findViewById(R.id.link_button)
    val linkText: TextView = itemView.findViewById(R.id.link_text)
}
