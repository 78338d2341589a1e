/*
 * Realm record keyed by news URL with a posting time in milliseconds, converted field for field
 * into ImportantReadNewsModel.
 */
package jp.jallanor.database.entity

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import jp.jallanor.models.ImportantReadNewsModel

open class RMImportantReadNewsModel : RealmObject() {
    @PrimaryKey
    var url: String = ""
    var postDataTimeInMillis: Long = 0

    fun toNormalModel(): ImportantReadNewsModel {
        return ImportantReadNewsModel(url, postDataTimeInMillis)
    }
}
