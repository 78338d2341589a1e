/*
 * Shows stage entries as header blocks made of sponsorship lines, kind, title and credit. Each
 * text view is hidden with GONE when it has nothing to show. Every bind sets both the text and the
 * visibility of all four views, so a recycled holder keeps nothing from a previous stage.
 */
package app.performance.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.jallanor.R
import jp.jallanor.models.RevueResponseModel

class StageAdapter(
    private val context: Context,
    private val dataList: List<RevueResponseModel.Stage>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflatedView: View =
            LayoutInflater.from(context)
                .inflate(R.layout.item_performance_information_header_stage_list, parent, false)
        return StageViewHolder(inflatedView)
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val stageHolder = holder as StageViewHolder
        // One sponsor per line, without a trailing line break
        val sponsorshipParams = buildString {
            // A null sponsorship list skips the loop and leaves the string empty. For ["A", "B"]
            // the result is "A\nB".
            dataList[position].sponsorship?.forEachIndexed { index, s ->
                append(s)
                // Comparing the index with lastIndex skips the line break after the final entry. A
                // list holding only one empty string therefore builds "", and the view is hidden.
                if (index != dataList[position].sponsorship?.lastIndex) append("\n")
            }
        }
        // Visibility is decided from the built string rather than the list, so a null list and an
        // empty list both hide the view.
        stageHolder.sponsorship.visibility = if (sponsorshipParams.isNotEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        stageHolder.sponsorship.text = sponsorshipParams

        // A null or empty kind is hidden, and the text is still assigned so a reused view is
        // cleared.
        stageHolder.kind.visibility =
            if (!dataList[position].kind.isNullOrEmpty()) View.VISIBLE else View.GONE
        stageHolder.kind.text = dataList[position].kind

        stageHolder.title.text = dataList[position].title
        stageHolder.title.visibility =
            if (!dataList[position].title.isNullOrEmpty()) View.VISIBLE else View.GONE

        stageHolder.credit.text = dataList[position].credit
        stageHolder.credit.visibility =
            if (dataList[position].credit.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    inner class StageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal var sponsorship: TextView = itemView.findViewById(R.id.sponsorship)
        internal var kind: TextView = itemView.findViewById(R.id.kind)
        internal var title: TextView = itemView.findViewById(R.id.title)
        internal var credit: TextView = itemView.findViewById(R.id.credit)
    }
}
