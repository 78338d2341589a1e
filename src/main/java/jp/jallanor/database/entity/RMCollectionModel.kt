/*
 * Stores a collection entry in Realm whose payload is a RealmAny link to one of four entity
 * classes, tagged with a type string. Every method dispatches on the payload's runtime class:
 * toRegularModel converts the payload and wraps it with the type and creation time, verifyByIdType
 * matches an entry against an id or URL, and deleteAll removes the linked object and its child
 * lists before the entry itself. Deletion needs an open write transaction on a managed object.
 */
package jp.jallanor.database.entity

import io.realm.RealmAny
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import jp.jallanor.models.CollectionInnerModel
import jp.jallanor.models.CollectionModel
import jp.jallanor.models.CollectionType
import java.util.Date
import java.util.UUID

open class RMCollectionModel : RealmObject() {
    @PrimaryKey
    var id: String = UUID.randomUUID().toString()
    /**
     * Holds a CollectionType.typeValue, which is read back through CollectionType.getTypeOf and
     * compared directly in verifyByIdType.
     */
    var type: String = ""

    /**
     * Defaults to Realm's null value rather than Kotlin null; both fail the OBJECT check, so such
     * an entry converts to null and never verifies.
     */
    var model: RealmAny? = RealmAny.nullValue()
    var createdDate = Date().time

    fun toRegularModel(): CollectionModel? {
        val innerModel: CollectionInnerModel? = when {
            // Null or primitive payloads stop here, so toRegularModel returns null and the class
            // checks below only see linked objects.
            model?.type != RealmAny.Type.OBJECT -> {
                null
            }
            model?.valueClass == RMRevueModel::class.java -> {
                model?.asRealmModel(RMRevueModel::class.java)?.toRegularModel()
            }
            model?.valueClass == RMNewsModel::class.java -> {
                model?.asRealmModel(RMNewsModel::class.java)?.toRegularModel()
            }
            model?.valueClass == RMReadingModel::class.java -> {
                model?.asRealmModel(RMReadingModel::class.java)?.toRegularModel()
            }
            model?.valueClass == RMStarModel::class.java -> {
                model?.asRealmModel(RMStarModel::class.java)?.toRegularModel()
            }
            else -> {
                null
            }
        }
        // A payload class not listed above also yields null instead of throwing.
        return innerModel?.let {
            CollectionModel(
                CollectionType.getTypeOf(
                    type
                ), innerModel, createdDate
            )
        }
    }

    /**
     * The type tag is checked first, so an id match under a different type gives false; news
     * entries match on url, the others on id.
     */
    fun verifyByIdType(idOrUrl: String, type: CollectionType): Boolean {
        if (this.type != type.typeValue) {
            return false
        }
        if (model?.type != RealmAny.Type.OBJECT) {
            return false
        }
        return when (model?.valueClass) {
            RMRevueModel::class.java -> {
                model?.asRealmModel(RMRevueModel::class.java)?.id == idOrUrl
            }
            RMNewsModel::class.java -> {
                model?.asRealmModel(RMNewsModel::class.java)?.url == idOrUrl
            }
            RMReadingModel::class.java -> {
                model?.asRealmModel(RMReadingModel::class.java)?.id == idOrUrl
            }
            RMStarModel::class.java -> {
                model?.asRealmModel(RMStarModel::class.java)?.id == idOrUrl
            }
            else -> {
                false
            }
        }
    }

    /**
     * Child lists are deleted first because a deleted object can no longer be read; a payload
     * class not listed here deletes only this entry.
     */
    fun deleteAll() {
        when (model?.valueClass) {
            RMRevueModel::class.java -> {
                with(model?.asRealmModel(RMRevueModel::class.java)) {
                    this?.groupCategory?.deleteAllFromRealm()
                    this?.schedule?.deleteAllFromRealm()
                    this?.deleteFromRealm()
                }
            }
            RMNewsModel::class.java -> {
                with(model?.asRealmModel(RMNewsModel::class.java)) {
                    this?.groupCategory?.deleteAllFromRealm()
                    this?.infoCategory?.deleteAllFromRealm()
                    this?.deleteFromRealm()
                }
            }
            RMStarModel::class.java -> {
                with(model?.asRealmModel(RMStarModel::class.java)) {
                    this?.groupCategory?.deleteAllFromRealm()
                    this?.deleteFromRealm()
                }
            }
            RMReadingModel::class.java -> {
                with(model?.asRealmModel(RMReadingModel::class.java)) {
                    this?.groupCategory?.deleteAllFromRealm()
                    this?.revueName?.deleteAllFromRealm()
                    this?.deleteFromRealm()
                }
            }
        }

        this.deleteFromRealm()
    }
}
