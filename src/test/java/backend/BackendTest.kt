package backend

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

/** The backend stand-in's rules, through plain HTTP. */
class BackendTest {
    private val server = Backend.start()
    private val http = HttpClient.newHttpClient()

    @After
    fun stop() = server.stop()

    private fun call(url: String, body: String? = null, userKey: String? = "key"): Pair<Int, JsonObject> {
        val request = HttpRequest.newBuilder(URI(url)).apply {
            if (body != null) POST(HttpRequest.BodyPublishers.ofString(body)).header("Content-Type", "application/json")
            if (userKey != null) header("userKey", userKey)
        }.build()
        val response = http.send(request, HttpResponse.BodyHandlers.ofString())
        return response.statusCode() to JsonParser.parseString(response.body()).asJsonObject
    }

    private fun ids(o: JsonObject, key: String) = o.getAsJsonArray(key).map { it.asJsonObject["id"].asString }

    @Test
    fun newsAndRevuesFollowFiltersOrderAndLimit() {
        val (_, moon) = call(server.apiBaseUrl + "news?group_category%5B%5D=moon&limit=1")
        assertEquals(3, moon["total"].asInt)
        assertEquals(listOf("103"), ids(moon, "news"))
        val (_, goods) = call(server.apiBaseUrl + "news?group_category%5B%5D=moon&info_category%5B%5D=goods&search_word=")
        assertEquals(listOf("105"), ids(goods, "news"))
        val (_, revues) = call(server.apiBaseUrl + "revues?revue_year%5B%5D=2027&revue_kind=main&order=desc&star_profile_id=")
        assertEquals(listOf("r2604", "r2602", "r2601"), ids(revues, "revue"))
        val (_, byStar) = call(server.apiBaseUrl + "reading-material?star_profile_id=s301")
        assertEquals(listOf(5), byStar.getAsJsonArray("reading_material").map { it.asJsonObject["reading_material_id"].asInt })
    }

    @Test
    fun collectionsAreKeptPerUser() {
        val a = call(server.apiBaseUrl + "commonid", """{"id":"userA"}""").second["devices_id"].asString
        val b = call(server.apiBaseUrl + "commonid", """{"id":"userB"}""").second["devices_id"].asString
        val post = """{"id":"userA","devices_id":"$a","collection":[{"type":"revue","content_id":"r2601"},
            {"type":"news","content_url":"https://theater.example/news/103.html"},{"type":"star","content_id":"nobody"}]}"""
        val (_, first) = call(server.apiBaseUrl + "post-collection", post)
        assertEquals(listOf("ok", "ok", "not_exist"), first.getAsJsonArray("result_list").map { it.asJsonObject["result"].asString })
        assertEquals("duplicated", call(server.apiBaseUrl + "post-collection", post).second
            .getAsJsonArray("result_list")[0].asJsonObject["result"].asString)
        call(server.apiBaseUrl + "post-mybest", """{"id":"userA","devices_id":"$a","collection":[{"type":"revue","content_id":"r2601","mybest":1}]}""")

        val (_, listA) = call(server.apiBaseUrl + "get-collection-list", """{"id":"userA","devices_id":"$a"}""")
        assertEquals(2, listA["total"].asInt)
        val entries = listA.getAsJsonArray("collection").map { it.asJsonObject }
        assertEquals(listOf("news" to 0, "revue" to 1), entries.map { it["content_type"].asString to it["mybest"].asInt })
        assertEquals("103", entries[0].getAsJsonObject("data")["id"].asString)
        assertEquals(0, call(server.apiBaseUrl + "get-collection-list", """{"id":"userB","devices_id":"$b"}""").second["total"].asInt)
        assertEquals(401, call(server.apiBaseUrl + "get-collection-list", """{"id":"userB","devices_id":"$a"}""").first)
        assertEquals(401, call(server.apiBaseUrl + "get-collection-list", """{"id":"userA","devices_id":"$a"}""", userKey = null).first)
    }

    @Test
    fun ssoAndMemberCallsCheckTokens() {
        assertEquals(401, call(server.ssoBaseUrl + "get_account_info", """{"access_token":"unknown","userKey":"c"}""").first)
        assertEquals(401, call(server.ssoBaseUrl + "get_account_info",
            """{"access_token":"${server.issueTokens(expiresIn = 0).accessToken}","userKey":"c"}""").first)
        val tokens = server.issueTokens("U1000002")
        assertEquals("U1000002", call(server.ssoBaseUrl + "get_account_info",
            """{"access_token":"${tokens.accessToken}","userKey":"c"}""").second["UID"].asString)

        val (code, status) = call(server.ssoBaseUrl + "check_login_status", """{"client_id":"c","refresh_token":"${tokens.refreshToken}"}""")
        assertEquals(200, code)
        assertEquals(200, call(server.ssoBaseUrl + "get_account_info",
            """{"access_token":"${status["access_token"].asString}","userKey":"c"}""").first)
        assertEquals(401, call(server.ssoBaseUrl + "check_login_status", """{"client_id":"c","refresh_token":"${tokens.accessToken}"}""").first)
        assertEquals(400, call(server.ssoBaseUrl + "check_login_status", """{"client_id":"c","refresh_token":""}""").first)

        val member = call(server.memberBaseUrl + "kageki-token-exchange", """{"refresh_token":"${tokens.refreshToken}","client_id":"a"}""")
            .second["access_token"].asString
        assertEquals("M00067890", call(server.memberBaseUrl + "get-member-id",
            """{"access_token":"$member","operator_id":"o","secret_key":"s"}""").second["member_id"].asString)
        val (_, stage) = call(server.memberBaseUrl + "get-stage-info",
            """{"access_token":"$member","operator_id":"o","secret_key":"s","stage_date":"2026-12-16"}""")
        assertEquals(listOf(4, 2026, 4), listOf(stage["stage_rank"].asInt, stage["year"].asInt, stage["quarter"].asInt))
        assertEquals(401, call(server.memberBaseUrl + "get-member-id", """{"access_token":"${tokens.accessToken}"}""").first)
    }

    @Test
    fun operationStatusSwitchesConfigAndMaintenance() {
        server.operationStatus = "down"
        server.forcedUpdateAndroid = "9.0.0"
        val (_, config) = call(server.apiBaseUrl + "config")
        assertEquals("down" to "9.0.0", config["operation_status"].asString to config["forced_update_android"].asString)
        val (code, body) = call(server.apiBaseUrl + "news")
        assertEquals(503, code)
        assertEquals("メンテナンスのお知らせ", body.getAsJsonArray("maintenance")[0].asJsonObject["title"].asString)
    }
}
