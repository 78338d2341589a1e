/*
 * Builds one card per revue: an optional venue, the name, a nested list of detail rows, and a
 * second nested list for the first extra revue, if there is one. Each bind turns the model fields
 * into label and value pairs, joining list fields into newline-separated text. It drops pairs
 * whose value is null or empty and hands the rest to a new InfoAdapter. Views that a revue may
 * hide are set in both branches because row views are reused.
 */
package app.performance.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.jallanor.R
import jp.jallanor.models.RevueResponseModel
import jp.jallanor.utils.toYearMonthDayWeek

class RevueAdapter(private val context: Context, private val revues: List<RevueResponseModel.Revue>) : RecyclerView.Adapter<RevueAdapter.RevueViewHolder>() {
    override fun getItemCount(): Int = revues.size

    override fun onBindViewHolder(holder: RevueViewHolder, position: Int) {
        holder.venueView.apply {
            text = revues[position].venue
            // The venue is hidden when it is null or empty, so no blank line is left.
            visibility = if (revues[position].venue?.isNotEmpty() == true) View.VISIBLE else View.GONE
        }
        holder.nameView.text = revues[position].name
        // Only the first entry of addRevue is shown. A null or empty list hides both its name and
        // its list.
        if (revues[position].addRevue?.isNotEmpty() == true) {
            holder.addNameView.apply {
                visibility = View.VISIBLE
                text = revues[position].addRevue?.getOrNull(0)?.name ?: ""
                holder.addList.apply {
                    visibility = View.VISIBLE
                    layoutManager = LinearLayoutManager(this@RevueAdapter.context)
                    val addNameList = arrayListOf<Pair<String, String?>>()
                    val addRevue = revues[position].addRevue?.getOrNull(0)
                    addNameList.apply {
                        // Null title and amendment become "" here. The filter below then removes
                        // those rows, just as it removes nulls in the main list.
                        add(Pair(this@RevueAdapter.context.getString(R.string.performance_title), addRevue?.title ?: ""))
                        add(Pair(this@RevueAdapter.context.getString(R.string.performance_publication), joinPublications(addRevue?.publication)))
                        add(Pair(this@RevueAdapter.context.getString(R.string.performance_seat_advance), toYearMonthDayWeek(addRevue?.tickerSaleStart, this@RevueAdapter.context)))
                        add(Pair(this@RevueAdapter.context.getString(R.string.performance_sale_start), toYearMonthDayWeek(addRevue?.saleStart, this@RevueAdapter.context)))
                        add(Pair(this@RevueAdapter.context.getString(R.string.performance_seat_price), joinSeatPrices(addRevue?.seatPrice)))
                        add(Pair(this@RevueAdapter.context.getString(R.string.performance_amendment), addRevue?.amendment ?: ""))
                    }
                    // The filter keeps only rows with text. If a revue has only a title, the
                    // nested list gets one row, which is also the last row, so it shows no
                    // divider.
                    adapter = InfoAdapter(this@RevueAdapter.context, addNameList.filterTo(ArrayList()) { it.second?.isNotEmpty() == true })
                }
            }
        } else {
            // This resets views that a reused holder may have made visible for an earlier revue
            // that had an extra entry.
            holder.addNameView.visibility = View.GONE
            holder.addList.visibility = View.GONE
        }
        val mainNameList = arrayListOf<Pair<String, String?>>()
        mainNameList.apply {
            add(Pair(context.getString(R.string.performance_title), revues[position].title))
            add(Pair(context.getString(R.string.performance_publication), joinPublications(revues[position].publication)))
            add(Pair(context.getString(R.string.performance_seat_advance), toYearMonthDayWeek(revues[position].tickerSaleStart, context)))
            add(Pair(context.getString(R.string.performance_sale_start), toYearMonthDayWeek(revues[position].saleStart, context)))
            add(Pair(context.getString(R.string.performance_seat_price), joinSeatPrices(revues[position].seatPrice)))
            add(Pair(context.getString(R.string.performance_amendment), revues[position].amendment))
        }

        // A new layout manager and a new adapter are made on each bind. Nothing from the row's
        // earlier revue is kept.
        holder.mainList.apply {
            layoutManager = LinearLayoutManager(this@RevueAdapter.context)
            adapter = InfoAdapter(this@RevueAdapter.context, mainNameList.filterTo(ArrayList()) { it.second?.isNotEmpty() == true })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RevueViewHolder = RevueViewHolder(LayoutInflater.from(context).inflate(R.layout.item_performance_information_revue, parent, false))

    /**
     * Each publication gives either its alternative text or, if that is null or empty, its start
     * and end dates on two lines with the end line starting with ～. Entries are joined with
     * newlines. Example: a first entry with alternative "A" and a second entry with both dates
     * gives "A\n<start>\n～<end>". If an entry has neither, it adds nothing, but the newline after
     * it is still added unless it is last. A null list gives "".
     */
    private fun joinPublications(list: List<RevueResponseModel.Revue.Publication>?): String {
        var target = ""
        list?.forEachIndexed { index, revue ->
            val str = revue.alternative.orEmpty().ifEmpty {
                if (revue.periodStartDate?.isNotEmpty() == true && revue.periodEndDate?.isNotEmpty() == true) {
                    "${toYearMonthDayWeek(revue.periodStartDate, context)}\n～${toYearMonthDayWeek(revue.periodEndDate, context)}"
                } else ""
            }
            target += str
            if (index != list.lastIndex) target += "\n"
        }
        return target
    }

    /**
     * Joins each entry's seatPrice with newlines and puts none after the last. Prices "3000" and
     * "5000" give "3000\n5000". A null or empty list gives "", which the caller's filter then
     * drops.
     */
    private fun joinSeatPrices(list: List<RevueResponseModel.Revue.SeatPrice>?): String {
        var target = ""
        list?.forEachIndexed { index, data ->
            target += data.seatPrice
            if (index != list.lastIndex) target += "\n"
        }
        return target
    }

    inner class RevueViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val venueView: TextView = itemView.findViewById(R.id.revue_venue)
        val nameView: TextView = itemView.findViewById(R.id.revue_main_name)
        val mainList: RecyclerView = itemView.findViewById(R.id.main_revue_list)
        val addNameView: TextView = itemView.findViewById(R.id.revue_add_name)
        val addList: RecyclerView = itemView.findViewById(R.id.main_add_list)
    }
}
