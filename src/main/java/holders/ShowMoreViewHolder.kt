/*
 * Caches the views of a row with thumbnail, title, content, a show-more text, a link button with
 * its label and a divider, each found once by id from root.
 */
package holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import jp.jallanor.R

class ShowMoreViewHolder(val root: View) : RecyclerView.ViewHolder(root) {
    val thumbnail: ImageView = root.findViewById(R.id.thumbnail)
    val title: TextView = root.findViewById(R.id.title)
    val content: TextView = root.findViewById(R.id.content)
    val showMore: TextView = root.findViewById(R.id.show_more)
    val linkButton: ConstraintLayout = root.findViewById(R.id.link_button)
    val linkText: TextView = root.findViewById(R.id.link_text)
    val divider: View = root.findViewById(R.id.divider)
}
