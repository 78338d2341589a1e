/*
 * Realm entity for an important news item whose category lists are stored as RMString children; it
 * converts to NewsResponseModel.News and deletes itself together with those children.
 */
package jp.jallanor.database.entity

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import jp.jallanor.models.NewsResponseModel

open class RMImportantNewsModel : RealmObject() {
    @PrimaryKey
    var id: Int = 0
    var title: String = ""
    var groupCategory: RealmList<RMString> = RealmList()
    var infoCategory: RealmList<RMString> = RealmList()
    var postDate: String = ""
    var url: String = ""

    fun toNormalModel(): NewsResponseModel.News {
        // Null RMString values become empty strings, and postDate is passed before title.
        return NewsResponseModel.News(id, postDate, title, groupCategory.map { it.value ?: "" }, infoCategory.map { it.value ?: "" }, url)
    }

    fun deleteAll() {
        groupCategory.deleteAllFromRealm()
        infoCategory.deleteAllFromRealm()
        this.deleteFromRealm()
    }
}
