/*
 * Realm-persisted reading entry that converts itself into a
 * CollectionInnerModel.CollectionReading, passing each scalar field through unchanged and
 * flattening its RealmList<RMString> fields into plain string lists.
 */
package jp.jallanor.database.entity

import io.realm.RealmList
import io.realm.RealmObject
import jp.jallanor.models.CollectionInnerModel

open class RMReadingModel : RealmObject() {
    var id: String = ""
    var title: String = ""
    var imageUrl: String = ""
    /**
     * On conversion, a null element value becomes an empty string, so list length is kept; for
     * example, two elements with one null give ["", text].
     */
    var groupCategory = RealmList<RMString>()
    var postDate: String = ""
    var revueName = RealmList<RMString>()
    var readingStatus: String = ""
    var homeView: Boolean = false
    var leadSentence: String = ""
    var layoutKind: String = ""
    var revueId: String = ""
    var imageAspect: Double = 1.0
    var infoCategory = RealmList<RMString>()

    /**
     * The last argument is always 0 and is not read from any stored field.
     */
    fun toRegularModel(): CollectionInnerModel.CollectionReading {
        return CollectionInnerModel.CollectionReading(
                id,
                title,
                imageUrl,
                groupCategory.map { it.value.orEmpty() },
                postDate,
                revueName.map { it.value.orEmpty() },
                readingStatus,
                homeView,
                leadSentence,
                layoutKind,
                revueId,
                imageAspect,
                infoCategory.map { it.value.orEmpty() },
                0
        )
    }
}
