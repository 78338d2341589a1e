/*
 * Pairs a collection entry with its type and creation time, and converts it to its Realm entity.
 */
package jp.jallanor.models

import io.realm.RealmAny
import jp.jallanor.database.entity.RMCollectionModel

data class CollectionModel(
    val type: CollectionType,
    val model: CollectionInnerModel,
    val createdDate: Long = 0L,
) {
    /**
     * Compares only the inner models, so type and createdDate are ignored.
     */
    fun isSameAs(other: CollectionModel) = model.isSameAs(other.model)

    /**
     * createdDate is not copied; type is stored as its typeValue string.
     */
    fun toRMModel() = RMCollectionModel().apply {
            this.type = this@CollectionModel.type.typeValue
            this.model = RealmAny.valueOf(this@CollectionModel.model.toRMModel())
        }
}
