/*
 * Checks two rules of the filter screen. The first is that a section's select-all button in
 * FilterAdapter changes only enabled items, and its label follows that state. The second is that
 * FilterModel lists read back equal after being written into an Intent and rebuilt from a Parcel.
 * Each test builds fresh models, so items checked in one test never leak into the other.
 */
package jp.jallanor.features.filter

import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import jp.jallanor.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/** The filter screen's rules: "select all" touches only enabled items, and the models travel in intents. */
@RunWith(AndroidJUnit4::class)
class FilterTest {
    /**
     * The application context from the test runner. It inflates the RecyclerView and reads the
     * button labels, so the assertions compare against the strings of the current resources.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * One section with three items that cover every case select-all must handle: a is enabled and
     * checked, b is enabled and unchecked, c is disabled. Each call returns a new list because the
     * tests change isChecked in place.
     */
    private fun models() = arrayListOf(
        FilterModel("CATEGORY_GROUP", "groups", arrayListOf(
            FilterModel.FilterModelItem("a", "A", isChecked = true, isEnabled = true),
            FilterModel.FilterModelItem("b", "B", isChecked = false, isEnabled = true),
            FilterModel.FilterModelItem("c", "C", isChecked = false, isEnabled = false)))
    )

    @Test
    fun selectAllTogglesTheEnabledItemsOnly() {
        val list = models()
        val recycler = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = FilterAdapter(list)
            // Measuring and laying out at a fixed 1080 by 1920 makes the RecyclerView create and
            // bind its first row. Without this, findViewHolderForAdapterPosition finds no holder
            // and the cast below fails.
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
        }
        val holder = recycler.findViewHolderForAdapterPosition(0) as FilterAdapter.ItemViewHolder
        val selectAll = context.getString(R.string.common_button_select_all)
        val deselectAll = context.getString(R.string.common_button_deselect_all)
        // The start state is a=true, b=false, c=false. An enabled item (b) is unchecked, so the
        // button offers "select all".
        assertEquals(selectAll, holder.selectAllView.text)

        // An enabled item is unchecked: every enabled item gets checked, the disabled one stays as it was.
        holder.selectAllView.performClick()
        // Traced: a stays true, b becomes true, and c is disabled so it keeps its false.
        assertEquals(listOf(true, true, false), list[0].items.map { it.isChecked })
        assertEquals(deselectAll, holder.selectAllView.text)

        // Nothing enabled is left unchecked: every enabled item is cleared.
        holder.selectAllView.performClick()
        // Both enabled items are now checked, so the click clears them. c was already false and is
        // not touched, which gives all false.
        assertEquals(listOf(false, false, false), list[0].items.map { it.isChecked })
        assertEquals(selectAll, holder.selectAllView.text)
    }

    @Test
    fun filterModelsAreReadAsArrayOrListAfterParcelling() {
        // Writes an intent to a Parcel and rebuilds it, as happens between activities. The extras
        // are then unmarshalled from bytes instead of handing back the same objects.
        fun parcelled(intent: Intent): Intent {
            val parcel = Parcel.obtain()
            intent.writeToParcel(parcel, 0)
            // Rewinds to the start, or createFromParcel would begin reading past the written data.
            parcel.setDataPosition(0)
            return Intent.CREATOR.createFromParcel(parcel).apply {
                // The extras bundle needs a class loader that knows FilterModel to rebuild its
                // Parcelable entries.
                setExtrasClassLoader(FilterModel::class.java.classLoader)
                parcel.recycle()
            }
        }
        val list = models()
        // The screens send an array, FilterActivity answers with an ArrayList.
        val sent = parcelled(Intent().putExtra(FilterIntentKey.KEY_FILTER_MODELS, list.toTypedArray()))
        assertEquals(list, FilterIntentReader.readFilterModels(sent))
        val answered = parcelled(Intent().putParcelableArrayListExtra(FilterIntentKey.KEY_FILTER_MODELS, list))
        assertEquals(list, FilterIntentReader.readFilterModels(answered))
        // A missing extra and a null intent both give an empty list, not null or an exception.
        assertEquals(emptyList<FilterModel>(), FilterIntentReader.readFilterModels(Intent()))
        assertEquals(emptyList<FilterModel>(), FilterIntentReader.readFilterModels(null))
    }
}
