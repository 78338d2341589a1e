/*
 * Realm-persisted star profile that is converted into a CollectionStar. Required text fields
 * default to empty strings, while the optional profile details stay null until set and pass
 * through as null.
 */
package jp.jallanor.database.entity

import io.realm.RealmList
import io.realm.RealmObject
import jp.jallanor.models.CollectionInnerModel

open class RMStarModel : RealmObject() {
    var id: String = ""
    var name: String = ""
    var imageUrl: String = ""
    var groupCategory = RealmList<RMString>()
    var alphabetName: String = ""
    var status: String = ""
    var birthday: String? = null
    var area: String? = null
    var height: String? = null
    var firstStage: String? = null
    var likeRole: String? = null
    var nickname: String? = null
    /**
     * Conversion passes this value through unchanged, so a record that was never assigned one
     * carries this default.
     */
    var imageAspect: Double = 1.4135802469135803

    /**
     * Null category values become empty strings, and the trailing argument is always 0.
     */
    fun toRegularModel(): CollectionInnerModel.CollectionStar {
        return CollectionInnerModel.CollectionStar(
                id,
                name,
                imageUrl,
                groupCategory.map { it.value.orEmpty() },
                alphabetName,
                status,
                birthday,
                area,
                height,
                firstStage,
                likeRole,
                nickname,
                imageAspect,
                0
        )
    }
}
