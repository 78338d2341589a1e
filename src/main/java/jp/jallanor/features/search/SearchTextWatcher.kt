/*
 * Hides the error page and resets the search whenever the input is emptied.
 */
package jp.jallanor.features.search

import android.text.Editable
import android.text.TextWatcher
import android.view.View

class SearchTextWatcher(private val fragment: SearchTopFragment) : TextWatcher {

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

    override fun afterTextChanged(p0: Editable?) {
        // Only the after-change callback acts; both null and zero-length text count as cleared,
        // and non-empty text starts no search here.
        if (p0 == null || p0.isEmpty()) {
            fragment.errorPage.visibility = View.GONE
            fragment.resetSearch()
        }
    }
}
