/*
 * Parcelable filter data: each FilterModel is a titled category holding a list of selectable
 * FilterModelItems, and @Parcelize lets the list travel in Intent extras. Items keep isChecked and
 * isEnabled as var so the adapters can change them in place. FilterModelFactory builds the default
 * list with two categories, star groups first and then content types, with every item checked and
 * enabled.
 */
package jp.jallanor.features.filter

import android.content.Context
import android.os.Parcelable
import jp.jallanor.R
import jp.jallanor.models.CollectionType
import jp.jallanor.models.StarGroupType
import kotlinx.parcelize.Parcelize

@Parcelize
data class FilterModel(
    val category: String,
    val title: String,
    val items: ArrayList<FilterModelItem>
) : Parcelable {
    @Parcelize
    data class FilterModelItem(
        val category: String,
        val title: String,
        var isChecked: Boolean,
        var isEnabled: Boolean,
    ) : Parcelable
    object FilterModelFactory {
        /**
         * デフォルトのフィルター表示リストを生成する
         */
        fun createDefaultFilters(context: Context) = ArrayList<FilterModel>().apply {
            val item = arrayListOf<FilterModelItem>()
            // Adds one item per StarGroupType value, in enum declaration order, using its category
            // and groupName.
            StarGroupType.values().forEach {
                item.add(
                    FilterModelItem(
                        category = it.category,
                        title = it.groupName,
                        isChecked = true,
                        isEnabled = true
                    )
                )
            }
            // The same item list is stored, not copied, so later changes to its items show through
            // this model.
            add(
                FilterModel(
                    category = "CATEGORY_GROUP",
                    title = context.getString(R.string.group_show),
                    items = item
                )
            )
            // Four content entries in fixed order, each using its CollectionType typeValue as its
            // category.
            val contents = arrayListOf<FilterModelItem>()
            contents.add(
                FilterModelItem(
                    category = CollectionType.REVUE.typeValue,
                    title = context.getString(R.string.performance),
                    isChecked = true,
                    isEnabled = true
                )
            )
            contents.add(
                FilterModelItem(
                    category = CollectionType.STAR.typeValue,
                    title = context.getString(R.string.star),
                    isChecked = true,
                    isEnabled = true
                )
            )
            contents.add(
                FilterModelItem(
                    category = CollectionType.NEWS.typeValue,
                    title = context.getString(R.string.info_news_list_top_page_news_title),
                    isChecked = true,
                    isEnabled = true
                )
            )
            contents.add(
                FilterModelItem(
                    category = CollectionType.READING.typeValue,
                    title = context.getString(R.string.info_news_list_top_page_reading_title),
                    isChecked = true,
                    isEnabled = true
                )
            )
            // Unlike the first category, this title is a fixed string and does not come from a
            // resource.
            add(
                FilterModel(
                    category = "CATEGORY_CONTENT",
                    title = "表示するコンテンツ",
                    items = contents
                )
            )
        }
    }
}
