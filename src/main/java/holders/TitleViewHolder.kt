/*
 * Holds the single title text of a row, found once by id.
 */
package holders

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import jp.jallanor.R

class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val title: TextView = itemView.findViewById(R.id.title)
}
