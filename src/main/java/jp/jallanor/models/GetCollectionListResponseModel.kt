/*
 * Holds a parsed collection list and turns each entry into a CollectionInnerModel subtype chosen
 * by its content_type string. The JSON keys map onto CollectionData, whose fields are all nullable
 * because each content type fills only some of them. toCollectionInnerModel reads the fields its
 * type needs and puts empty strings or lists in place of nulls, so the inner models get non-null
 * values. myBest is copied unchanged into whichever model is built.
 */
package jp.jallanor.models

import com.google.gson.annotations.SerializedName

/**
 * total comes straight from the payload and is not checked against the size of collection.
 */
class GetCollectionListResponseModel(
    val total: Int,
    val collection: List<Collection>,
) {
    /**
     * myBest is a var, so it can be changed on an entry after parsing; each conversion copies its
     * value at the time of the call.
     */
    data class Collection(
        @SerializedName("content_type")
        val content_type: String,
        val data: CollectionData,
        @SerializedName("mybest")
        var myBest: Int,
    ) {
        /**
         * Each branch sets a fixed imageAspect per content type rather than reading one from the
         * payload.
         */
        fun toCollectionInnerModel(): CollectionInnerModel {
            // The when has no else branch, so every value getAppTypeOf returns must be one of the
            // four cases below; content_type is not read anywhere else.
            return when (CollectionType.getAppTypeOf(content_type)) {
                CollectionType.NEWS -> {
                    // News takes its url and info categories from the payload but no image, so it
                    // has no imageUrl or imageAspect.
                    CollectionInnerModel.CollectionNews(
                        id = data.id ?: "",
                        title = data.title ?: "",
                        groupCategory = data.groupCategory as List<String>? ?: listOf(),
                        infoCategory = data.infoCategory ?: listOf(),
                        postDate = data.postDate ?: "",
                        url = data.url ?: "",
                        myBest = myBest,
                    )
                }
                // Revue uses the small image URL and passes the parsed schedule entries through,
                // with an empty list when schedule is null.
                CollectionType.REVUE -> {
                    CollectionInnerModel.CollectionRevue(
                        id = data.id ?: "",
                        title = data.title ?: "",
                        imageUrl = data.smallUrl ?: "",
                        revueKind = data.revueKind ?: "",
                        groupCategory = data.groupCategory as List<String>? ?: listOf(),
                        schedule = data.schedule ?: listOf(),
                        imageAspect = 1.0526315789473684,
                        myBest = myBest,
                    )
                }
                CollectionType.READING -> {
                    // homeView, leadSentence and layoutKind are not in the payload and start as
                    // false and empty.
                    CollectionInnerModel.CollectionReading(
                        id = data.readingMaterialId.toString(),
                        title = data.title ?: "",
                        imageUrl = data.smallUrl ?: "",
                        groupCategory = data.groupCategory as List<String>? ?: listOf(),
                        postDate = data.postDate ?: "",
                        revueName = data.revueName ?: listOf(),
                        readingStatus = data.readingStatus ?: "",
                        homeView = false,
                        leadSentence = "",
                        layoutKind = "",
                        revueId = data.revueId ?: "",
                        imageAspect = 0.7654320987654321,
                        infoCategory = data.infoCategory ?: listOf(),
                        myBest = myBest,
                    )
                }
                CollectionType.STAR -> {
                    // Star fields absent from the payload stay null, and status stays empty. An
                    // empty group string yields an empty list.
                    CollectionInnerModel.CollectionStar(
                        id = data.id ?: "",
                        name = data.name ?: "",
                        imageUrl = data.smallUrl ?: "",
                        // For stars the group category arrives as a single string
                        groupCategory = (data.groupCategory as String?)?.let { if (it.isEmpty()) listOf() else listOf(it) } ?: listOf(),
                        alphabetName = data.alphabetName ?: "",
                        status = "",
                        area = null,
                        height = null,
                        firstStage = null,
                        likeRole = null,
                        nickname = null,
                        birthday = null,
                        imageAspect = 1.4135802469135803,
                        myBest = myBest,
                    )
                }
            }
        }
    }

    /**
     * groupCategory is typed Any? because its JSON shape differs by content type: the star branch
     * casts it to String and the others cast it to List<String>. schedule is parsed directly into
     * the revue model's Schedule type.
     */
    data class CollectionData(
        @SerializedName("reading_material_id")
        val readingMaterialId: Int?,
        @SerializedName("post_date")
        val postDate: String?,
        @SerializedName("large_url")
        val largeUrl: String?,
        @SerializedName("small_url")
        val smallUrl: String?,
        @SerializedName("reading_status")
        val readingStatus: String?,
        val title: String?,
        @SerializedName("revue_id")
        val revueId: String?,
        @SerializedName("revue_name")
        val revueName: List<String>?,
        @SerializedName("group_category")
        val groupCategory: Any?,
        val id: String?,
        val url: String?,
        @SerializedName("info_category")
        val infoCategory: List<String>?,
        val name: String?,
        @SerializedName("alphabet_name")
        val alphabetName: String?,
        @SerializedName("revue_kind")
        val revueKind: String?,
        val schedule: List<CollectionInnerModel.CollectionRevue.Schedule>?,
    )
}
