/*
 * Shows one block per stage: joined sponsorship lines, kind, title, credit and synopsis. Every
 * field is set on each bind, so a reused row keeps no text from an earlier stage.
 */
package app.performance.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.jallanor.R
import jp.jallanor.models.RevueResponseModel

class StageAdapter2(private val context: Context, private val stages: List<RevueResponseModel.Stage>) : RecyclerView.Adapter<StageAdapter2.StageViewHolder>() {
    override fun getItemCount(): Int = stages.size

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: StageViewHolder, position: Int) {
        var target = ""
        // Sponsorship entries are joined with newlines and none goes after the last: ["X", "Y"]
        // gives "X\nY". The last index is read again on each pass. A null list leaves target as
        // "", which clears the text below.
        stages[position].sponsorship?.forEachIndexed { index, data ->
            target += data
            if (index != stages[position].sponsorship?.lastIndex) target += "\n"
        }
        // The text is set even when empty, so a reused row shows no sponsorship from an earlier
        // stage.
        holder.sponsorshipView.text = target
        holder.kindView.text = stages[position].kind
        holder.titleView.text = stages[position].title
        holder.creditView.text = stages[position].credit
        holder.synopsisView.text = stages[position].synopsis
        // The divider is shown only below the last stage
        holder.bottomDivider.visibility = if (position == stages.lastIndex) View.VISIBLE else View.GONE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StageViewHolder = StageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_performance_information_stage_list, parent, false))

    inner class StageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val sponsorshipView: TextView = itemView.findViewById(R.id.sponsorship)
        val kindView: TextView = itemView.findViewById(R.id.kind)
        val titleView: TextView = itemView.findViewById(R.id.title)
        val creditView: TextView = itemView.findViewById(R.id.credit)
        val synopsisView: TextView = itemView.findViewById(R.id.synopsis)
        val bottomDivider: View = itemView.findViewById(R.id.bottom_divider)
    }
}
