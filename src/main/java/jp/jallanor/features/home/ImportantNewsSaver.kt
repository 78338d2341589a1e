/*
 * Keeps only those saved read marks whose news is still listed as important, writes that list
 * through RealmManager, then clears the important-news migration flag.
 */
package jp.jallanor.features.home

import android.content.Context
import jp.jallanor.database.RealmManager
import jp.jallanor.models.ImportantReadNewsModel
import jp.jallanor.models.LabelCategoryType
import jp.jallanor.models.NewsResponseModel
import jp.jallanor.utils.SharedPreferences

internal fun saveImportantNews(importantNews: NewsResponseModel, context: Context, readData: List<ImportantReadNewsModel>) {
    val readModels = mutableListOf<ImportantReadNewsModel>()
    // Keep the read entries that match an important news item by URL
    for (news in importantNews.news ?: emptyList()) {
        // The category test is on the news item, and the first read entry with a matching URL
        // wins.
        val model = readData.firstOrNull { it.url == news.url && news.infoCategory.contains(LabelCategoryType.IMPORTANT.category) }
        if (model != null) {
            readModels.add(model)
        }
    }
    // A null news list still reaches here as an empty list, and the flag is cleared either way.
    RealmManager.saveAllImportantReadNews(readModels)
    SharedPreferences(context).needMigrationImportantNews = false
}
