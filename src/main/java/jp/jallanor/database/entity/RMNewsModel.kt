/*
 * Realm entity for a saved news item, which RMCollectionModel links to and matches by url;
 * toRegularModel maps it to CollectionNews, turning null category values into empty strings and
 * passing 0 as the last argument.
 */
package jp.jallanor.database.entity

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import jp.jallanor.models.CollectionInnerModel

open class RMNewsModel : RealmObject() {
    @PrimaryKey
    var id: String = ""
    var title: String = ""
    var groupCategory: RealmList<RMString> = RealmList()
    var infoCategory: RealmList<RMString> = RealmList()
    var postDate = ""
    var url: String = ""
    fun toRegularModel(): CollectionInnerModel.CollectionNews {
        return CollectionInnerModel.CollectionNews(id, title, groupCategory.map { it.value ?: "" }, infoCategory.map { it.value ?: "" }, postDate, url, 0)
    }
}
