/*
 * Renders a single row holding either a pager of reading materials or an empty-state panel, titled
 * as new reading or as recommendations depending on isNewReading. In the recommendation case the
 * message lists the user's saved interest groups from SharedPreferences, each wrapped in 「」. When
 * there is content, RelatedArticlesPagerAdapter fills the pager and the show-all button calls
 * onMoreClick. Otherwise the show-all button is dimmed and disabled, and the home button calls
 * onHomeButtonClick.
 */
package app.home.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import jp.jallanor.R
import jp.jallanor.models.ReadingMaterialResponseModel
import jp.jallanor.utils.SharedPreferences
import jp.jallanor.views.WrapContentHeightViewPager
import reading.adapters.RelatedArticlesPagerAdapter

class RecommendReadingAdapter(
    private val context: Context,
    private val activity: FragmentActivity,
    private val showAllEnabled: Boolean,
    private val relatedModel: List<ReadingMaterialResponseModel.ReadingMaterial>,
    private val isNewReading: Boolean,
    private val onHomeButtonClick: () -> Any,
    private val onCategoryClick: (String) -> Unit,
    private val onMoreClick: () -> Any,
) : RecyclerView.Adapter<RecommendReadingAdapter.RecommendReadingHolder>() {

    /**
     * Always one item: the whole section is a single holder.
     */
    override fun getItemCount(): Int = 1

    class RecommendReadingHolder(
        view: View,
    ) : RecyclerView.ViewHolder(view) {
        val titleText: TextView = itemView.findViewById(R.id.title)
        val messageText: TextView = itemView.findViewById(R.id.message)
        val readingPager: WrapContentHeightViewPager = itemView.findViewById(R.id.list)
        val noDataLayout: LinearLayout = itemView.findViewById(R.id.no_data_layout)
        val homeButton: TextView = itemView.findViewById(R.id.home_button)
        val showAllButton: TextView = itemView.findViewById(R.id.show_all)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendReadingHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_home_recommend_reading, parent, false)
        return RecommendReadingHolder(view)
    }

    override fun onBindViewHolder(holder: RecommendReadingHolder, position: Int) {
        holder.apply {
            val isNewReadingText = if (isNewReading) {
                context.getString(R.string.home_new_reading)
            } else {
                context.getString(R.string.home_recommend)
            }
            titleText.text = isNewReadingText

            // Interests are joined with no separator, e.g. groups A and B give 「A」「B」; an empty
            // set gives an empty string.
            val interests = SharedPreferences(context).interestSettingGroup.joinToString("") { "「$it」" }
            // New reading takes priority; with no related materials the interest list is left out
            // of the message.
            val messageText = when {
                isNewReading -> context.getString(R.string.home_new_reading_message)
                relatedModel.isEmpty() -> context.getString(R.string.settings_cell_title_category) +
                    context.getString(R.string.home_related)
                else -> {
                    context.getString(R.string.settings_cell_title_category) +
                    interests +
                    context.getString(R.string.home_related)
                }
            }
            this.messageText.text = messageText

            // The pager and the empty panel use complementary conditions, so exactly one of them
            // is visible.
            readingPager.isVisible = isNewReading || !relatedModel.isNullOrEmpty()
            noDataLayout.isVisible = !isNewReading && relatedModel.isNullOrEmpty()
            showAllButton.isVisible = showAllEnabled
            if (isNewReading || !relatedModel.isNullOrEmpty()) {
                showAllButton.setTextColor(ContextCompat.getColor(context, R.color.gold))
                // Setup PagerAdapter
                val adapter = RelatedArticlesPagerAdapter(activity, relatedModel, onCategoryClick, false)
                readingPager.adapter = adapter
                // Scrolling is enabled only when count × 0.5 exceeds 1, so three or more pages
                // scroll, while two pages give exactly 1 and stay fixed.
                readingPager.setScrollable(adapter.count * 0.5f > 1f)
                // Keeps up to five pages on each side of the current one alive instead of
                // recreating them.
                readingPager.offscreenPageLimit = 5

                showAllButton.setOnClickListener {
                    onMoreClick.invoke()
                }
            } else {
                showAllButton.setTextColor(ContextCompat.getColor(context, R.color.gold_disabled))
                showAllButton.isEnabled = false
                // The home button gets a click handler only in the empty case.
                homeButton.setOnClickListener { onHomeButtonClick.invoke() }
            }
        }
    }
}
