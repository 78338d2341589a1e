/*
 * Holds a nested RecyclerView and a show-all text, both looked up once by id when the holder is
 * created.
 */
package holders

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import jp.jallanor.R

class NestedListViewHolder(val root: View) : RecyclerView.ViewHolder(root) {
    val list: RecyclerView = root.findViewById(R.id.list)
    val showAll: TextView = root.findViewById(R.id.show_all)
}
