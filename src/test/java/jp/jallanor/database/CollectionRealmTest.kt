/*
 * Checks the collection pipeline. Gson parses server JSON into GetCollectionListResponseModel,
 * each entry becomes a CollectionInnerModel, then a Realm entity through
 * toCollectionModel().toRMModel(), and is read back with toRegularModel. Other checks cover how
 * inner models match, how primary keys replace rows, how group and info categories become names,
 * and how convertToAll folds group tags. Realms are opened by name, and every write sits inside an
 * explicit transaction.
 */
package jp.jallanor.database

import com.google.gson.Gson
import io.realm.Realm
import io.realm.RealmConfiguration
import jp.jallanor.database.entity.RMCollectionModel
import jp.jallanor.database.entity.RMImportantNewsModel
import jp.jallanor.database.entity.RMImportantReadNewsModel
import jp.jallanor.database.entity.RMStarModel
import jp.jallanor.database.entity.RMString
import jp.jallanor.models.CollectionInnerModel
import jp.jallanor.models.CollectionType
import jp.jallanor.models.GetCollectionListResponseModel
import jp.jallanor.models.ImportantReadNewsModel
import jp.jallanor.models.NewsResponseModel
import jp.jallanor.models.starGroupTypeCategoryToGroupName
import jp.jallanor.utils.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Collection models: server JSON to models, models to Realm entities and back, and the Realm rules. */
class CollectionRealmTest {

    /**
     * One entry of each content_type. The star's group_category is a single string while the news'
     * is an array, and the reading's id is the number 12, which the model turns into "12".
     */
    private val json = """{"total":3,"collection":[
        {"content_type":"star","mybest":1,"data":{"id":"s1","name":"N","small_url":"u1","group_category":"flower","alphabet_name":"A"}},
        {"content_type":"news","mybest":0,"data":{"id":"7","title":"T","group_category":["moon"],"info_category":["revue"],"post_date":"2024/03/05 10:00:00","url":"https://n/7"}},
        {"content_type":"reading_material","mybest":0,"data":{"reading_material_id":12,"title":"R","small_url":"u2","revue_name":["X"]}}]}"""

    /**
     * The same name opens the same Realm, which the last check of the second test relies on.
     */
    private fun realm(name: String) = Realm.getInstance(RealmConfiguration.Builder().name(name).build())

    @Test
    fun serverCollectionListMapsToInnerModels() {
        val inner = Gson().fromJson(json, GetCollectionListResponseModel::class.java).collection.map { it.toCollectionInnerModel() }
        val star = inner[0] as CollectionInnerModel.CollectionStar
        // A status absent from the JSON reads as "".
        assertEquals(listOf("s1", "u1", "A", ""), listOf(star.id, star.imageUrl, star.alphabetName, star.status))
        assertEquals(listOf("flower"), star.groupCategory)
        assertEquals(1, star.myBest)
        val news = inner[1] as CollectionInnerModel.CollectionNews
        assertEquals(listOf("7", "https://n/7"), listOf(news.id, news.url))
        // toRegularModel turns the string id "7" into the number 7.
        assertEquals(NewsResponseModel.News(7, "2024/03/05 10:00:00", "T", listOf("moon"), listOf("revue"), "https://n/7"), news.toRegularModel())
        val reading = inner[2] as CollectionInnerModel.CollectionReading
        assertEquals(listOf("12", "u2", ""), listOf(reading.id, reading.imageUrl, reading.postDate))
        assertEquals(listOf(CollectionType.STAR, CollectionType.NEWS, CollectionType.READING), inner.map { it.toCollectionModel().type })

        // News match on id and url, the others on id alone; other kinds never match.
        assertTrue(star.isSameAs(star.copy(name = "other", myBest = 0)))
        assertFalse(news.isSameAs(news.copy(url = "https://n/8")))
        // Different kinds never match, even with the same id.
        assertFalse(star.isSameAs(reading.copy(id = "s1")))
        // An unknown server type falls back to REVUE, while getTypeOf looks types up by enum name.
        assertEquals(CollectionType.REVUE, CollectionType.getAppTypeOf("unknown"))
        assertEquals(CollectionType.READING, CollectionType.getTypeOf("READING"))
    }

    @Test
    fun collectionsStoredInRealmComeBackAndDeleteWithTheirLinks() {
        val inner = Gson().fromJson(json, GetCollectionListResponseModel::class.java).collection.map { it.toCollectionInnerModel() }
        val realm = realm("collections")
        // copyToRealmOrUpdate must run inside a transaction and replaces any row that has the same
        // primary key.
        realm.beginTransaction()
        inner.forEach { realm.copyToRealmOrUpdate(it.toCollectionModel().toRMModel()) }
        realm.commitTransaction()

        // The assertion below expects the rows back in insertion order.
        val stored = realm.where(RMCollectionModel::class.java).findAll()
        // myBest is not stored, so it comes back as 0.
        assertEquals(listOf(
            (inner[0] as CollectionInnerModel.CollectionStar).copy(myBest = 0),
            (inner[1] as CollectionInnerModel.CollectionNews).copy(myBest = 0),
            (inner[2] as CollectionInnerModel.CollectionReading).copy(myBest = 0)
        ), stored.map { it.toRegularModel()!!.model })
        assertTrue(stored[0].verifyByIdType("s1", CollectionType.STAR))
        assertFalse(stored[0].verifyByIdType("s1", CollectionType.NEWS))
        // News is verified by its url, not its id, so "7" fails.
        assertTrue(stored[1].verifyByIdType("https://n/7", CollectionType.NEWS))
        assertFalse(stored[1].verifyByIdType("7", CollectionType.NEWS))

        realm.beginTransaction()
        // deleteAll on one stored entry removes its collection row together with the linked star
        // row and that star's strings.
        stored[0].deleteAll()
        realm.commitTransaction()
        assertEquals(2, realm.where(RMCollectionModel::class.java).findAll().size)
        assertEquals(0, realm.where(RMStarModel::class.java).findAll().size)
        // The star's group category went with it; the news' and reading's strings remain.
        assertEquals(listOf("X", "moon", "revue"), realm.where(RMString::class.java).findAll().map { it.value }.sorted())

        realm.beginTransaction()
        realm.where(RMCollectionModel::class.java).findAll().deleteAllFromRealm()
        realm.commitTransaction()
        // A second instance of the same Realm sees the delete committed through the first.
        assertEquals(0, realm("collections").where(RMCollectionModel::class.java).findAll().size)
    }

    @Test
    fun primaryKeyReplacesAndImportantNewsRoundTrips() {
        val realm = realm("news")
        realm.beginTransaction()
        realm.copyToRealmOrUpdate(ImportantReadNewsModel("https://n/1", 1L).toRMModel())
        // This has the same url as the row above, so it replaces that row and the stored time
        // becomes 2.
        realm.copyToRealmOrUpdate(ImportantReadNewsModel("https://n/1", 2L).toRMModel())
        realm.copyToRealmOrUpdate(ImportantReadNewsModel("https://n/2", 3L).toRMModel())
        val news = NewsResponseModel.News(5, "2024/03/05 10:00:00", "T", listOf("flower", "nope"), listOf("goods", "nope"), "https://n/5")
        realm.copyToRealmOrUpdate(news.toRMModel())
        realm.commitTransaction()

        // Sorted by url, so the check does not rely on the order findAll returns.
        assertEquals(listOf(ImportantReadNewsModel("https://n/1", 2L), ImportantReadNewsModel("https://n/2", 3L)),
            realm.where(RMImportantReadNewsModel::class.java).findAll().map { it.toNormalModel() }.sortedBy { it.url })
        val storedNews = realm.where(RMImportantNewsModel::class.java).findAll().single().toNormalModel()
        assertEquals(news, storedNews)
        // Unknown groups are dropped; unknown info categories keep their place as "".
        assertEquals(listOf("花組"), storedNews.getStringGroupCategory())
        assertEquals(listOf("商品", ""), storedNews.getStringInfoCategory())
        // Unlike getStringGroupCategory, this keeps an unknown group as "".
        assertEquals(listOf("月組", ""), starGroupTypeCategoryToGroupName(listOf("moon", "nope")))
    }

    @Test
    fun allFiveGroupsBecomeOneAllTag() {
        // The five groups 花組, 月組, 雪組, 星組 and 宙組 collapse into TAG_ALL at the first one's place,
        // and the other tags keep their order.
        assertEquals(listOf("NEW", Constants.TAG_ALL, "専科"),
            Constants.convertToAll(mutableListOf("NEW", "花組", "月組", "雪組", "星組", "宙組", "専科")))
        val withoutCosmos = mutableListOf("花組", "月組", "雪組", "星組", "専科")
        // Unless all five are present, the list stays as given.
        assertEquals(withoutCosmos, Constants.convertToAll(withoutCosmos))
    }
}
