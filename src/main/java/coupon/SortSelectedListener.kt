package coupon

import android.view.View
import android.widget.AdapterView

/**
 * Passes a newly chosen sort to the header's sortListener. The spinner also reports the selection
 * it starts with; that one is not a change, so it reloads nothing.
 */
class SortSelectedListener(private val adapter: SortAdapter) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (position != adapter.initialSort) {
            adapter.sortListener?.invoke(position)
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
