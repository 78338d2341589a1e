/*
 * Gson-mapped news response with an optional total and news list. Each news item turns its
 * category codes into display names by matching them against enum categories. It also copies
 * itself into an RMImportantNewsModel database entity. The nested enum pairs info category codes
 * with Japanese labels.
 */
package jp.jallanor.models

import java.io.Serializable

import jp.jallanor.database.entity.RMImportantNewsModel
import jp.jallanor.database.entity.RMString

import com.google.gson.annotations.SerializedName

data class NewsResponseModel(
    val total: Int?,
    val news: List<News>?,
) : Serializable {
    data class News(
        val id: Int,
        @SerializedName("post_date") val postData: String,
        val title: String,
        @SerializedName("group_category") val groupCategory: List<String>,
        @SerializedName("info_category") val infoCategory: List<String>,
        val url: String,
    ) : Serializable {
        /**
         * Keeps the groupName of the StarGroupType whose category equals each code. Codes with no
         * match are dropped, so ["a","zzz"] with only "a" matching yields one name.
         */
        fun getStringGroupCategory(): List<String> {
            val rep = mutableListOf<String>()
            groupCategory.forEach {s ->
                StarGroupType.values().find { sgt -> sgt.category == s }?.groupName?.let {
                    rep += it
                }
            }
            return rep
        }

        /**
         * Unlike getStringGroupCategory, this keeps one entry per input code in input order, so
         * indices line up with infoCategory.
         */
        fun getStringInfoCategory(): List<String> {
            val rep = mutableListOf<String>()
            infoCategory.forEach {s ->
                // Unknown categories are kept as empty names
                rep += LabelCategoryType.values().find { sgt -> sgt.category == s }?.categoryName ?: ""
            }
            return rep
        }

        /**
         * Builds a new entity on each call and copies every field across, wrapping each category
         * code in an RMString.
         */
        fun toRMModel(): RMImportantNewsModel {
            val importantModel = RMImportantNewsModel()
            importantModel.id = id
            importantModel.postDate = postData
            importantModel.title = title
            // Clearing first leaves the entity list holding exactly the response codes, in order.
            importantModel.groupCategory.clear()
            groupCategory.forEach {
                importantModel.groupCategory.add(RMString().setValue(it))
            }
            importantModel.infoCategory.clear()
            infoCategory.forEach {
                importantModel.infoCategory.add(RMString().setValue(it))
            }
            importantModel.url = url
            return importantModel
        }
    }

    /**
     * Each code maps to its display label, for example "important" to "重要".
     */
    enum class InfoCategory(val category: String, val categoryName: String) {
        IMPORTANT("important", "重要"),
        REVUE("revue", "公演"),
        STAR("star", "スター"),
        MEDIA("media", "放送・配信"),
        GOODS("goods", "商品"),
        THEATER_STORE("theater_store", "劇場・店舗"),
        FRIENDS("friends", "ファンクラブ"),
        OTHER("other", "その他");
    }
}
