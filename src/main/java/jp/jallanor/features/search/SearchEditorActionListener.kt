/*
 * Runs a search when the keyboard's Done action fires, then hides the keyboard and clears focus
 * from the input.
 */
package jp.jallanor.features.search

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import jp.jallanor.utils.Utils

class SearchEditorActionListener(private val fragment: SearchTopFragment) :
    TextView.OnEditorActionListener {
    override fun onEditorAction(p0: TextView?, actionId: Int, p2: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // The guard reads searchButtonPerformance's text, while the query itself comes from
            // searchContentInput.
            if (fragment.searchButtonPerformance.text.isNotBlank()) {
                fragment.search(fragment.searchContentInput.text.toString())
                Utils.hideSoftKeyboard(fragment.requireActivity())
                fragment.searchContentInput.clearFocus()
            }
        }
        // Returning false leaves the action unconsumed, so the default editor handling still runs.
        return false
    }
}
