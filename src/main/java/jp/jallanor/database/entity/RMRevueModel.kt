/*
 * Realm-persisted revue entry whose toRegularModel builds a CollectionRevue, flattening category
 * strings and converting each nested schedule entity through its own toRegularModel.
 */
package jp.jallanor.database.entity

import io.realm.RealmList
import io.realm.RealmObject
import jp.jallanor.models.CollectionInnerModel

open class RMRevueModel : RealmObject() {
    var id: String = ""
    var title: String = ""
    var imageUrl: String = ""
    var groupCategory = RealmList<RMString>()
    var revueKind: String = ""
    /**
     * Conversion maps the schedule elements in list order, so the result keeps the stored order
     * and length.
     */
    var schedule = RealmList<RMRevueScheduleModel>()

    fun toRegularModel(): CollectionInnerModel.CollectionRevue {
        // The image aspect is left at the model's default value.
        return CollectionInnerModel.CollectionRevue(
                id,
                title,
                imageUrl,
                revueKind,
                groupCategory.map { it.value.orEmpty() },
                schedule.map { it.toRegularModel() },
                myBest = 0
        )
    }
}
