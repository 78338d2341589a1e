/*
 * A sealed hierarchy of four collection item kinds (star, revue, news and reading), each able to
 * wrap itself in a CollectionModel tagged with its kind, copy itself into a fresh Realm entity for
 * storage, and compare identity with another item. Every subclass overrides the shared
 * groupCategory and myBest from its own constructor. Revue items carry Schedule entries that build
 * venue and date display text and map to their own Realm entity inside the revue entity's schedule
 * list. Conversions copy field by field, and each entity list is cleared before being refilled
 * from the matching Kotlin list.
 */
package jp.jallanor.models

import android.content.Context
import android.os.Parcelable
import io.realm.RealmModel
import jp.jallanor.R
import jp.jallanor.database.entity.RMNewsModel
import jp.jallanor.database.entity.RMReadingModel
import jp.jallanor.database.entity.RMRevueModel
import jp.jallanor.database.entity.RMRevueScheduleModel
import jp.jallanor.database.entity.RMStarModel
import jp.jallanor.database.entity.RMString
import jp.jallanor.utils.performanceIsFinish
import jp.jallanor.utils.toMonthAndDay
import kotlinx.parcelize.Parcelize
import com.google.gson.annotations.SerializedName

sealed class CollectionInnerModel {
    open var groupCategory: List<String> = listOf()
    open var myBest: Int = 0

    fun toCollectionModel(): CollectionModel {
        // The when has no else branch because the class is sealed, so a new subclass fails to
        // compile until it gets a CollectionType branch here.
        val type = when (this) {
            is CollectionRevue -> CollectionType.REVUE
            is CollectionNews -> CollectionType.NEWS
            is CollectionReading -> CollectionType.READING
            is CollectionStar -> CollectionType.STAR
        }
        return CollectionModel(type, this)
    }

    data class CollectionStar(
        var id: String = "",
        var name: String = "",
        var imageUrl: String = "",
        override var groupCategory: List<String> = listOf(),
        var alphabetName: String = "",
        var status: String = "",
        var birthday: String? = null,
        var area: String? = null,
        var height: String? = null,
        var firstStage: String? = null,
        var likeRole: String? = null,
        var nickname: String? = null,
        var imageAspect: Double = 1.4135802469135803,
        override var myBest: Int
    ) : CollectionInnerModel() {
        override fun isSameAs(other: CollectionInnerModel): Boolean {
            // The safe cast yields null for any other subclass, and comparing with true turns that
            // null into false, so a star only matches another star with an equal id.
            return (other as? CollectionStar)?.let { this.id == it.id } == true
        }

        override fun toRMModel(): RMStarModel {
            val rmModel = RMStarModel()
            rmModel.id = this.id
            rmModel.name = this.name
            rmModel.imageUrl = this.imageUrl
            // Clearing first makes the entity list hold exactly this item's categories, each plain
            // string wrapped in an RMString.
            rmModel.groupCategory.clear()
            rmModel.groupCategory.addAll(this.groupCategory.map { RMString().setValue(it) })
            rmModel.alphabetName = this.alphabetName
            rmModel.status = this.status
            rmModel.birthday = this.birthday
            rmModel.area = this.area
            rmModel.height = this.height
            rmModel.firstStage = this.firstStage
            rmModel.likeRole = this.likeRole
            rmModel.nickname = this.nickname
            rmModel.imageAspect = this.imageAspect
            return rmModel
        }
    }

    data class CollectionRevue(
        var id: String = "",
        var title: String = "",
        var imageUrl: String = "",
        var revueKind: String = "",
        override var groupCategory: List<String> = listOf(),
        var schedule: List<Schedule> = listOf(),
        var imageAspect: Double = (380.0 / 361.0),
        override var myBest: Int
    ) : CollectionInnerModel() {
        /**
         * Identity depends on id alone, so two revues with the same id but different schedules
         * count as the same item.
         */
        override fun isSameAs(other: CollectionInnerModel): Boolean {
            return (other as? CollectionRevue)?.let { this.id == it.id } == true
        }

        override fun toRMModel(): RMRevueModel {
            val rmModel = RMRevueModel()
            rmModel.id = this.id
            rmModel.title = this.title
            rmModel.imageUrl = this.imageUrl
            rmModel.revueKind = this.revueKind
            rmModel.groupCategory.clear()
            rmModel.groupCategory.addAll(this.groupCategory.map { RMString().setValue(it) })
            rmModel.schedule.clear()
            // Each schedule becomes its own RMRevueScheduleModel through Schedule.toRMModel,
            // keeping the list order.
            rmModel.schedule.addAll(this.schedule.map { it.toRMModel() })
            return rmModel
        }


        /**
         * The SerializedName annotations let Gson read the snake_case keys start_date and end_date
         * into these camelCase fields.
         */
        data class Schedule(
            var venue: String? = null,
            @SerializedName("start_date")
            var startDate: String? = null,
            @SerializedName("end_date")
            var endDate: String? = null,
            var alternative: String? = null
        ) {

            fun getPerformanceScheduleText(context: Context): String {
                // The venue is followed by a full-width colon so the schedule text reads as venue,
                // colon, then dates or status.
                val venueText = venue.run { "${this}\uff1a" }
                // An empty or missing alternative falls back to the date range
                val performOrAltText = when {
                    // The finished check comes first, so once endDate counts as past, the finished
                    // label replaces both the alternative text and the date range.
                    performanceIsFinish(endDate) -> {
                        context.getString(R.string.performance_is_finish)
                    }
                    alternative.isNullOrEmpty() -> {
                        "${startDate?.let { toMonthAndDay(it) }}\u301c${toMonthAndDay(endDate)}"
                    }
                    else -> {
                        alternative
                    }
                }
                return "$venueText$performOrAltText"
            }

            fun getPerformanceScheduleTextPair(context: Context): Pair<String, String> {
                // A null venue becomes an empty string, and no colon is added because the caller
                // receives venue and schedule text as separate parts.
                val venueText: String = venue.run { this } ?: ""
                // The branch order matches getPerformanceScheduleText; the trailing elvis makes
                // the result a non-null String, since the mutable alternative property cannot be
                // smart cast and keeps its nullable type.
                val performOrAltText: String = when {
                    performanceIsFinish(endDate) -> {
                        context.getString(R.string.performance_is_finish)
                    }
                    alternative.isNullOrEmpty() -> {
                        "${startDate?.let { toMonthAndDay(it) }}\u301c${toMonthAndDay(endDate)}"
                    }
                    else -> {
                        alternative
                    }
                } ?: ""
                return Pair(venueText, performOrAltText)
            }

            fun toRMModel(): RMRevueScheduleModel {
                val rmModel = RMRevueScheduleModel()
                rmModel.venue = this.venue
                rmModel.startDate = this.startDate
                rmModel.endDate = this.endDate
                rmModel.alternative = this.alternative
                return rmModel
            }

        }
    }

    data class CollectionNews(
        var id: String = "",
        var title: String = "",
        override var groupCategory: List<String> = listOf(),
        var infoCategory: List<String> = listOf(),
        var postDate: String = "",
        var url: String = "",
        override var myBest: Int
    ) : CollectionInnerModel() {
        /**
         * Arguments go to News by position, and id.toInt() throws NumberFormatException when the
         * id is not a decimal integer, including the empty default.
         */
        fun toRegularModel(): NewsResponseModel.News = NewsResponseModel.News(
            this.id.toInt(),
            this.postDate,
            this.title,
            this.groupCategory,
            this.infoCategory,
            this.url
        )

        override fun isSameAs(other: CollectionInnerModel): Boolean {
            // News items need both id and url to match, so an equal id with a different url is
            // treated as a different item.
            return (other as? CollectionNews)?.let { this.id == it.id && this.url == it.url } == true
        }

        override fun toRMModel(): RMNewsModel {
            val rmModel = RMNewsModel()
            rmModel.id = this.id
            rmModel.title = this.title
            rmModel.groupCategory.clear()
            rmModel.groupCategory.addAll(this.groupCategory.map { RMString().setValue(it) })
            rmModel.infoCategory.clear()
            rmModel.infoCategory.addAll(this.infoCategory.map { RMString().setValue(it) })
            rmModel.postDate = this.postDate
            rmModel.url = this.url
            return rmModel
        }
    }

    /**
     * Parcelize generates the Parcelable code from the primary constructor properties; this is the
     * only subclass that can be put in a Bundle or Intent, and infoCategory has no default, so
     * callers must always supply it.
     */
    @Parcelize
    data class CollectionReading(
        var id: String = "",
        var title: String = "",
        var imageUrl: String = "",
        override var groupCategory: List<String> = listOf(),
        var postDate: String = "",
        var revueName: List<String> = listOf(),
        var readingStatus: String = "",
        var homeView: Boolean = false,
        var leadSentence: String = "",
        var layoutKind: String = "",
        var revueId: String = "",
        var imageAspect: Double = 0.7654320987654321,
        var infoCategory: List<String>,
        override var myBest: Int
    ) : CollectionInnerModel(), Parcelable {
        override fun isSameAs(other: CollectionInnerModel): Boolean {
            return (other as? CollectionReading)?.let { this.id == it.id } == true
        }

        /**
         * Copies every constructor field except myBest, wrapping the groupCategory, revueName and
         * infoCategory strings as RMString lists.
         */
        override fun toRMModel(): RMReadingModel {
            val rmModel = RMReadingModel()
            rmModel.id = this.id
            rmModel.title = this.title
            rmModel.imageUrl = this.imageUrl
            rmModel.groupCategory.clear()
            rmModel.groupCategory.addAll(this.groupCategory.map { RMString().setValue(it) })
            rmModel.postDate = this.postDate
            rmModel.revueName.clear()
            rmModel.revueName.addAll(this.revueName.map { RMString().setValue(it) })
            rmModel.readingStatus = this.readingStatus
            rmModel.homeView = this.homeView
            rmModel.leadSentence = this.leadSentence
            rmModel.layoutKind = this.layoutKind
            rmModel.revueId = this.revueId
            rmModel.imageAspect = this.imageAspect
            rmModel.infoCategory.clear()
            rmModel.infoCategory.addAll(this.infoCategory.map { RMString().setValue(it) })
            return rmModel
        }

    }

    /**
     * Each subclass returns its own entity type here, which Kotlin allows as a covariant return of
     * RealmModel.
     */
    abstract fun toRMModel(): RealmModel

    /**
     * Implementations return false for a different subclass, so items of different kinds never
     * match.
     */
    abstract fun isSameAs(other: CollectionInnerModel): Boolean
}
