/*
 * Binds a single revue summary card: title, Glide thumbnail, and up to two venue lines built from
 * the revue entries that carry at least one publication. Each venue line is written twice, once as
 * a combined label and once split into venue and period views, and a split container is shown only
 * when the combined label wraps past one line. getPeriodText turns an entry's first publication
 * into the period string. Tapping the card calls the supplied callback with no arguments.
 */
package reading.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import jp.jallanor.R
import jp.jallanor.models.RevueResponseModel
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ReadingRevueInfoAdapter(
    val model: RevueResponseModel,
    val callback: () -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int { return 1 }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = holder as RevueInfoViewHolder

        item.titleView.text = model.title
        item.thumbnailView.let {
            Glide.with(it)
                .load(model.smallUrl)
                .placeholder(R.drawable.common_placeholder)
                .into(item.thumbnailView)
        }

        // Entries with a null or empty publication list are dropped, so the first and second lines
        // come from the first two entries that have one.
        val validRevue = model.revue.filter {
            it.publication?.isNotEmpty() == true
        }

        validRevue.getOrNull(0)?.let { revue ->
            val venue = revue.venue
            // A line's views are touched only when its entry exists; with fewer than two valid
            // entries, the unmatched views keep their prior state.
            item.label1.let {
                it.text = venue + "：" + getPeriodText(revue, it.context)
                it.visibility = View.VISIBLE
                // The split row starts hidden and is decided in a posted runnable, because
                // lineCount is only meaningful after the label has been laid out.
                item.split1.visibility = View.INVISIBLE
                it.post {
                    item.split1.visibility =
                        if (it.lineCount > 1) View.VISIBLE else View.INVISIBLE
                }
            }
            item.schedule1Left.text = revue.venue
            item.schedule1Right.text = "：" + getPeriodText(revue, item.label1.context)
        }

        validRevue.getOrNull(1)?.let { revue ->
            val venue = revue.venue
            item.label2.let {
                it.text = venue + "：" + getPeriodText(revue, it.context)
                it.visibility = View.VISIBLE
                item.split2.visibility = View.INVISIBLE
                it.post {
                    item.split2.visibility =
                        if (it.lineCount > 1) View.VISIBLE else View.INVISIBLE
                }
            }
            item.schedule2Left.text = revue.venue
            item.schedule2Right.text = "：" + getPeriodText(revue, item.label2.context)
        }

        item.card.setOnClickListener {
            callback.invoke()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_reading_revue_info, parent, false)
        return RevueInfoViewHolder(view)
    }

    class RevueInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnailView: ImageView = itemView.findViewById(R.id.thumbnail)
        val titleView: TextView = itemView.findViewById(R.id.title)
        val label1: TextView = itemView.findViewById(R.id.label_1)
        val label2: TextView = itemView.findViewById(R.id.label_2)
        val card: CardView = itemView.findViewById(R.id.card_inner)

        val schedule1Left: TextView = itemView.findViewById(R.id.performance_schedule_1_left)
        val schedule1Right: TextView = itemView.findViewById(R.id.performance_schedule_1_right)
        val split1: ConstraintLayout = itemView.findViewById(R.id.split_schedule_1)

        val schedule2Left: TextView = itemView.findViewById(R.id.performance_schedule_2_left)
        val schedule2Right: TextView = itemView.findViewById(R.id.performance_schedule_2_right)
        val split2: ConstraintLayout = itemView.findViewById(R.id.split_schedule_2)
    }

    companion object {
        /**
         * Both dates come from the first publication through the ParsePosition overload, which
         * returns null instead of throwing, so a missing, empty or malformed date yields an empty
         * string.
         */
        fun getPeriodText(revue: RevueResponseModel.Revue, context: Context): String {
            val format = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPAN)
            val start = format.parse(revue.publication?.getOrNull(0)?.periodStartDate.orEmpty(), ParsePosition(0))
            val end = format.parse(revue.publication?.getOrNull(0)?.periodEndDate.orEmpty(), ParsePosition(0))
            if (start == null || end == null) {
                return ""
            }

            // An end time already passed, checked against the device clock, takes precedence over
            // any alternative text.
            if (Date().after(end)) {
                return context.getString(R.string.performance_is_finish)
            }

            when {
                // A non-empty alternative replaces the computed range; otherwise both dates are
                // shown as month/day, with no year or leading zeros, joined by a wave dash.
                !revue.publication?.getOrNull(0)?.alternative.isNullOrEmpty() -> {
                    return revue.publication?.getOrNull(0)?.alternative.orEmpty()
                }
                else -> {
                    val format = SimpleDateFormat("M/d", Locale.JAPAN)
                    val startText = format.format(start)
                    val endText = format.format(end)
                    return "$startText〜$endText"
                }
            }
        }
    }
}
