/*
 * Keeps all Realm access for saved collections and for important and already-read news behind one
 * object, with one cached Realm per thread. Each writer opens a transaction, reads the current
 * rows, deletes or upserts, and then commits. The getters read without a transaction and convert
 * rows to plain models through toRegularModel or toNormalModel. Lookups scan every row of a table
 * and match in Kotlin rather than in a Realm query.
 */
package jp.jallanor.database

import io.realm.Realm
import jp.jallanor.base.JallanorApplication
import jp.jallanor.database.entity.RMCollectionModel
import jp.jallanor.database.entity.RMImportantNewsModel
import jp.jallanor.database.entity.RMImportantReadNewsModel
import jp.jallanor.models.CollectionModel
import jp.jallanor.models.CollectionType
import jp.jallanor.models.ImportantReadNewsModel
import jp.jallanor.models.NewsResponseModel

/**
 * Realm manager
 */
object RealmManager {

    /**
     * A Realm instance is confined to the thread that opened it, so each thread keeps its own
     * instance here.
     */
    private var localRealms = ThreadLocal<Realm>()

    /**
     * Instance of Realm
     */
    private fun realmInstance(): Realm {
        // Filled lazily: the first call on a thread stores JallanorApplication.instance!!.realm
        // for that thread, and later calls on the same thread reuse it. The !! throws if the
        // application instance has not been set yet.
        if (localRealms.get() == null) {
            synchronized(RealmManager::class) {
                if (localRealms.get() == null) {
                    localRealms.set(JallanorApplication.instance!!.realm)
                }
            }
        }

        return localRealms.get()!!
    }

    /**
     * 指定したidまたはurlが保存されているか
     */
    fun checkCollectionState(idOrUrl: String, type: CollectionType): Boolean {
        // Does a linear scan over all collection rows inside a write transaction. The apply block
        // commits after the Boolean is computed and returns that Boolean unchanged, for example
        // true when any row verifies against idOrUrl and type.
        realmInstance().beginTransaction()

        val itemResults = realmInstance().where(RMCollectionModel::class.java).findAll()
        val existModel = itemResults.firstOrNull { it.verifyByIdType(idOrUrl, type) }

        return (existModel != null).apply {
            realmInstance().commitTransaction()
        }
    }

    /**
     * 全コレクションを削除
     */
    fun deleteAllCollection() {
        realmInstance().beginTransaction()

        val itemResults = realmInstance().where(RMCollectionModel::class.java).findAll()
        itemResults.deleteAllFromRealm()

        realmInstance().commitTransaction()
    }

    /**
     * Only the first row that verifies against idOrUrl and type is acted on. When no row matches,
     * existModel is null and the transaction commits with no change.
     */
    fun deleteCollection(idOrUrl: String, type: CollectionType) {
        realmInstance().beginTransaction()

        // Delete Collection
        val itemResults = realmInstance().where(RMCollectionModel::class.java).findAll()
        val existModel = itemResults.firstOrNull { it.verifyByIdType(idOrUrl, type) }
        existModel?.deleteAll()

        realmInstance().commitTransaction()
    }

    fun getCollectionModelList(): List<CollectionModel> {
        val result = realmInstance().where(RMCollectionModel::class.java).findAll()

        // Rows whose conversion yields null are dropped, and the rest are ordered with the newest
        // createdDate first.
        val resultList = result.map { it.toRegularModel() }.filterNotNull()

        return resultList.sortedByDescending { it.createdDate }
    }

    fun getImportantNews(): List<NewsResponseModel.News> {
        val result = realmInstance().where(RMImportantNewsModel::class.java).findAll()
        return result.map { it.toNormalModel() }
    }

    fun getImportantReadNews(): List<ImportantReadNewsModel> {
        val results = realmInstance().where(RMImportantReadNewsModel::class.java).findAll()
        return results.map { it.toNormalModel() }
    }

    /**
     * Replaces the whole read-news table in one transaction: the old rows are deleted, then each
     * item is upserted. An empty newsList therefore leaves the table empty.
     */
    fun saveAllImportantReadNews(newsList: List<ImportantReadNewsModel>) {
        realmInstance().beginTransaction()
        val results = realmInstance().where(RMImportantReadNewsModel::class.java).findAll()

        results.deleteAllFromRealm()

        newsList.forEach {
            realmInstance().copyToRealmOrUpdate(it.toRMModel())
        }
        realmInstance().commitTransaction()
    }

    /**
     * Before writing, removes the first stored collection that isSameAs the new one, so saving the
     * same item again replaces its entry. copyToRealmOrUpdate then inserts the row, or overwrites
     * the row that has a matching primary key.
     */
    fun saveCollection(collection: CollectionModel) {
        realmInstance().beginTransaction()

        // Delete Collection
        val collectionResults = realmInstance().where(RMCollectionModel::class.java).findAll()
        collectionResults.firstOrNull { it.toRegularModel()?.isSameAs(collection) == true }?.deleteAll()

        // Save Collection
        realmInstance().copyToRealmOrUpdate(collection.toRMModel())
        realmInstance().commitTransaction()
    }

    /**
     * Upserts a single news row without touching other rows. news.let only scopes the call.
     */
    fun saveImportantNews(news: NewsResponseModel.News) {
        realmInstance().beginTransaction()
        news.let { realmInstance().copyToRealmOrUpdate(it.toRMModel()) }
        realmInstance().commitTransaction()
    }

    /**
     * The same single-row upsert as saveImportantNews, applied to the read-news table; unlike
     * saveAllImportantReadNews, it does not clear the existing rows.
     */
    fun saveImportantReadNews(news: ImportantReadNewsModel) {
        realmInstance().beginTransaction()
        news.let { realmInstance().copyToRealmOrUpdate(it.toRMModel()) }
        realmInstance().commitTransaction()
    }

}
