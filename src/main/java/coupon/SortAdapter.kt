/*
 * A one-row RecyclerView adapter that puts the sort Spinner above the coupons inside
 * CouponListFragment2's ConcatAdapter. onCreateViewHolder inflates the row and stores the Spinner
 * in SortViewHolder. onBindViewHolder fills the Spinner from the sort string array, selects
 * initialSort and attaches a SortSelectedListener holding this adapter.
 */
package coupon

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import jp.quavalor.fanship.coupon.R

class SortAdapter(
    private val context: Context,
    val initialSort: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * CouponListFragment2 sets this to store the given position as sortOption and reload the first
     * page.
     */
    var sortListener: ((Int) -> Unit)? = null

    override fun getItemCount(): Int {
        return 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates SortViewHolder.
        val viewHolder = holder as SortViewHolder
        val spinnerLayout = R.layout.fanship_coupon_spinner
        val sortArray = context.resources.getStringArray(R.array.fanship_coupon_sort)
        val adapter = ArrayAdapter(context, spinnerLayout, sortArray)
        adapter.setDropDownViewResource(17367049)
        viewHolder.sortSpinner.adapter = adapter
        viewHolder.sortSpinner.setSelection(initialSort)
        viewHolder.sortSpinner.onItemSelectedListener = SortSelectedListener(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.fanship_coupon_sort_item, parent, false)
        val viewHolder = SortViewHolder(view)
        viewHolder.sortSpinner = view.findViewById(R.id.fanship_coupon_sort_spinner)
        return viewHolder
    }

    class SortViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Assigned in onCreateViewHolder right after construction.
         */
        lateinit var sortSpinner: Spinner
    }
}
