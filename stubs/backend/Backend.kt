/*
 * Stand-in for the app's backend, which can't be reached here. One local HTTP server (JDK
 * com.sun.net.httpserver) on one port stands in for the hosts of apis/RetrofitManager and apis/ApiConfig,
 * told apart by their paths: with the system property jallanor.api.base set to rootUrl, the app sends
 * every call here with its path kept:
 *   API host      https://api.stage-app.example/mobile-app/v1/   (IApiService)
 *   SSO host      https://id.stage-app.example/sso/              (ILoginApiService)
 *   member portal https://id.member-portal.example/open-api/v1/  (IApiService)
 *   config file   https://config.example/webview_control/pocket_webview_config.json
 * Content comes from the JSON files in stubs/backend/data (news, reading materials, revues, stars, groups, users,
 * config); each answer is computed from the request (filters, limit, order, tokens, the caller's collections).
 * The SSO login web page is not rebuilt: issueTokens() signs a user in and gives the token set that the login
 * page would hand to the app as its redirect URL (Tokens.redirectUrl). operationStatus and forcedUpdateAndroid
 * switch the config answer; while operationStatus is "down" the other API calls answer 503 with the
 * maintenance text, as the app expects (ApiCallBack parses 503 bodies only).
 */
package backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

class Backend private constructor(dataDir: File, port: Int) {

    /** A signed-in user's SSO tokens, as the login page hands them to the app. */
    data class Tokens(val accessToken: String, val refreshToken: String, val expiresIn: Int) {
        val redirectUrl: String
            get() = "jallanorRevuePocket://login?access_token=${enc(accessToken)}" +
                    "&refresh_token=${enc(refreshToken)}&expires_in=$expiresIn"
    }

    private enum class Kind { ACCESS, REFRESH, MEMBER }
    private class Token(val uid: String, val kind: Kind, val expiresAt: Long)
    private class Entry(val type: String, val contentId: String, var myBest: Int)
    /** A JSON answer, or a web page when [html] is given. */
    private class Answer(val code: Int, val body: JsonElement, val html: String? = null)
    private class Failure(val answer: Answer) : Exception()

    private val gson = Gson()
    private val config = read(dataDir, "config.json").asJsonObject
    private val pocketConfig = read(dataDir, "pocket_webview_config.json")
    private val groups = readList(dataDir, "groups.json")
    private val stars = readList(dataDir, "stars.json")
    private val revues = readList(dataDir, "revues.json")
    private val news = readList(dataDir, "news.json")
    private val readings = readList(dataDir, "reading_materials.json")
    private val users = readList(dataDir, "users.json")

    private val tokens = ConcurrentHashMap<String, Token>()
    /** Common id -> devices_id issued by commonid. */
    private val devices = ConcurrentHashMap<String, String>()
    /** Common id -> that user's collection, newest first. */
    private val collections = ConcurrentHashMap<String, MutableList<Entry>>()

    @Volatile var operationStatus: String = config.str("operation_status")!!
    @Volatile var forcedUpdateAndroid: String = config.str("forced_update_android")!!

    /** "METHOD path?query -> code" for every request served, in order. */
    val requests: MutableList<String> = CopyOnWriteArrayList()

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
        executor = Executors.newCachedThreadPool { Thread(it, "backend").apply { isDaemon = true } }
        createContext("/") { handle(it) }
        start()
    }

    val port: Int get() = server.address.port
    val rootUrl: String get() = "http://127.0.0.1:$port/"

    fun stop() = server.stop(0)

    /** Signs in the user with this UID (users.json) and returns a fresh token set. */
    @JvmOverloads
    fun issueTokens(uid: String = users.first().str("UID")!!, expiresIn: Int = 3600): Tokens {
        require(users.any { it.str("UID") == uid }) { "unknown user $uid" }
        val access = newToken(uid, Kind.ACCESS, expiresIn.toLong())
        val refresh = newToken(uid, Kind.REFRESH, REFRESH_SECONDS)
        return Tokens(access, refresh, expiresIn)
    }

    private fun newToken(uid: String, kind: Kind, seconds: Long): String {
        val value = UUID.randomUUID().toString().replace("-", "")
        tokens[value] = Token(uid, kind, System.currentTimeMillis() + seconds * 1000)
        return value
    }

    /** The user of a live token of one of these kinds, or a 401 answer. */
    private fun userOf(token: String?, vararg kinds: Kind): JsonObject {
        val t = token?.let { tokens[it] }
        if (t == null || t.kind !in kinds) fail(401, "invalid_token", "The token is unknown.")
        if (t.expiresAt <= System.currentTimeMillis()) fail(401, "expired_token", "The token has expired.")
        return users.first { it.str("UID") == t.uid }
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        val query = parseQuery(ex.requestURI.rawQuery)
        val text = ex.requestBody.bufferedReader().readText()
        val answer = try {
            // A web page's form (the push SDK's segment form) posts its fields url-encoded, read as query parameters.
            val form = ex.requestHeaders.getFirst("Content-Type").orEmpty().startsWith("application/x-www-form-urlencoded")
            val body = if (text.isBlank() || form) JsonObject() else JsonParser.parseString(text).asJsonObject
            val host = HOSTS.entries.firstOrNull { path.startsWith(it.key) }
            val rest = host?.let { path.removePrefix(it.key) } ?: ""
            when (host?.value to ex.requestMethod) {
                "api" to "GET" -> maintenance(rest) ?: apiGet(rest, query)
                "api" to "POST" -> maintenance(rest) ?: apiPost(rest, body, ex.requestHeaders.getFirst("userKey"))
                "member" to "POST" -> memberPost(rest, body)
                "sso" to "POST" -> ssoPost(rest, body)
                "coupon" to "POST" -> couponPost(rest)
                "push" to "GET", "push" to "POST" -> pushCall(ex.requestMethod, rest, if (form) query + parseQuery(text) else query, body)
                "coupon" to "GET", "coupon" to "DELETE" -> coupons(ex.requestMethod, rest, query)
                "config" to "GET" -> when (rest) {
                    "pocket_webview_config.json" -> Answer(200, pocketConfig)
                    else -> null
                }
                else -> null
            } ?: errorAnswer(404, "not_found", "No such endpoint: ${ex.requestMethod} $path")
        } catch (e: Failure) {
            e.answer
        } catch (e: RuntimeException) {
            errorAnswer(400, "invalid_request", e.message ?: e.toString())
        }
        requests += "${ex.requestMethod} $path${ex.requestURI.rawQuery?.let { "?$it" } ?: ""} -> ${answer.code}"
        val bytes = (answer.html ?: gson.toJson(answer.body)).toByteArray()
        ex.responseHeaders.add("Content-Type", if (answer.html != null) "text/html; charset=utf-8" else "application/json; charset=utf-8")
        ex.sendResponseHeaders(answer.code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    /** While the service is down, every API call but config answers 503 with the maintenance text. */
    private fun maintenance(rest: String): Answer? {
        if (operationStatus != "down" || rest == "config") return null
        val text = config.getAsJsonObject("maintenance")
        return Answer(503, obj("maintenance" to JsonArray().apply { add(text) }))
    }

    private fun apiGet(rest: String, q: Map<String, List<String>>): Answer? {
        val segments = rest.split('/')
        return when {
            rest == "config" -> Answer(200, config.pick("use_version", "privacy_version").apply {
                addProperty("operation_status", operationStatus)
                addProperty("forced_update_android", forcedUpdateAndroid)
            })
            rest == "groups" -> listAnswer("groups", groups.map { g ->
                g.pick("group_category", "explanation").apply {
                    add("star", array(stars.filter { it.str("group_category") == g.str("group_category") && it.has("position") }
                        .map { it.pick("id", "small_url", "name").apply { add("title", it["position"]) } }))
                }
            }, q)
            rest == "stars" -> listAnswer("star_groups", stars.filter {
                q.values("group_category[]").let { g -> g.isEmpty() || it.str("group_category") in g } &&
                        matches(q.one("search_word"), it, "name", "alphabet_name", "nickname")
            }.map { it.pick("id", "small_url", "name", "alphabet_name", "group_category") }, q)
            segments.size == 2 && segments[0] == "star" -> Answer(200, (stars.find { it.str("id") == segments[1] }
                ?: fail(404, "not_found", "No star ${segments[1]}")).pick("large_url", "group_category", "status", "name",
                "alphabet_name", "birthday", "area", "height", "first_stage", "like_role", "nickname"))
            rest == "revues" -> revueList(q)
            segments.size == 2 && segments[0] == "revue" -> revueDetail(segments[1], q.one("revue_filter"))
            rest == "news" -> listAnswer("news", news.filter {
                overlaps(q.values("group_category[]"), it) && overlaps(q.values("info_category[]"), it, "info_category") &&
                        q.one("revue_id").let { r -> r == null || it.str("revue_id") == r } &&
                        matches(q.one("search_word"), it, "title")
            }.sortedByDescending { it.str("post_date") }
                .map { it.pick("id", "post_date", "title", "group_category", "info_category", "url") }, q)
            rest == "reading-material" -> readingList(q)
            segments.size == 2 && segments[0] == "reading-material" -> Answer(200,
                readings.find { it.str("reading_material_id") == segments[1] } ?: fail(404, "not_found", "No reading material ${segments[1]}"))
            else -> null
        }
    }

    /** {total, <key>: the first `limit` items}; total counts every match. */
    private fun listAnswer(key: String, items: List<JsonObject>, q: Map<String, List<String>>): Answer {
        val limit = q.one("limit")?.toInt()
        return Answer(200, obj("total" to gson.toJsonTree(items.size), key to array(if (limit == null) items else items.take(limit))))
    }

    private fun revueList(q: Map<String, List<String>>): Answer {
        val years = q.values("revue_year[]").map { it.toInt() }
        val star = q.one("star_profile_id")
        val kind = q.one("revue_kind")
        val found = revues.filter { r ->
            (years.isEmpty() || r.schedule().any { s -> years.any { it in s.first..s.second } }) &&
                    (star == null || star in starsIn(r)) &&
                    (kind == null || r.str("revue_kind") == kind) &&
                    overlaps(q.values("group_category[]"), r) &&
                    matches(q.one("search_word"), r, "title")
        }.sortedBy { it.getAsJsonArray("schedule").firstOrNull()?.asJsonObject?.str("start_date") }
        val ordered = if (q.one("order") == "desc") found.reversed() else found
        return listAnswer("revue", ordered.map { it.pick("id", "small_url", "title", "revue_kind", "group_category", "schedule") }, q)
    }

    /** revue_filter, when a year, keeps only the performances (revue[]) whose periods touch that year. */
    private fun revueDetail(id: String, filter: String?): Answer {
        val r = revues.find { it.str("id") == id } ?: fail(404, "not_found", "No revue $id")
        val detail = r.deepCopy().apply {
            remove("id"); remove("schedule")
            add("group_category", array(r.strings("group_category").map { g ->
                obj("name" to groups.first { it.str("group_category") == g }["name"]) }))
        }
        val year = filter?.toIntOrNull()
        if (year != null) detail.add("revue", array(detail.getAsJsonArray("revue").map { it.asJsonObject }.filter { p ->
            p.getAsJsonArray("publication").any {
                val period = it.asJsonObject
                year in period.str("period_start_date")!!.take(4).toInt()..period.str("period_end_date")!!.take(4).toInt()
            }
        }))
        return Answer(200, detail)
    }

    /** revue_filter and revue are accepted but narrow nothing: their meaning is not in the app's code. */
    private fun readingList(q: Map<String, List<String>>): Answer {
        val star = q.one("star_profile_id")
        val keyword = q.one("connection_keyword")
        val found = readings.filter { m ->
            overlaps(q.values("group_category[]"), m) &&
                    q.values("layout_kind[]").let { it.isEmpty() || m.str("layout_kind") in it } &&
                    (keyword == null || m.getAsJsonArray("keyword_block").any { it.asJsonObject.getAsJsonObject("data").str("name") == keyword }) &&
                    q.one("revue_id").let { it == null || m.str("revue_id") == it } &&
                    (star == null || star in starsIn(m)) &&
                    matches(q.one("search_word"), m, "title", "lead_sentence") &&
                    (q.one("home_view") != "true" || m.str("home_view") == "1")
        }.sortedByDescending { it.str("post_date") }
        return listAnswer("reading_material", found.map {
            it.pick("reading_material_id", "post_date", "small_url", "large_url", "reading_status", "title", "revue_id",
                "revue_name", "group_category")
        }, q)
    }

    private fun apiPost(rest: String, body: JsonObject, userKey: String?): Answer? {
        if (rest !in listOf("get-collection-list", "post-collection", "delete-collection", "post-mybest", "commonid")) return null
        if (userKey.isNullOrBlank()) fail(401, "invalid_user_key", "The userKey header is missing.")
        val id = body.str("id")
        if (id.isNullOrEmpty()) fail(400, "invalid_request", "id is required.")
        if (rest == "commonid") return Answer(200, obj("devices_id" to gson.toJsonTree(devices.getOrPut(id) { UUID.randomUUID().toString() })))
        val registered = devices[id]
        if (registered != null && registered != body.str("devices_id")) fail(401, "invalid_device", "devices_id does not match the common id.")
        if (rest == "get-collection-list") {
            val list = collections[id].orEmpty().let { synchronized(it) { it.toList() } }
            return Answer(200, obj("total" to gson.toJsonTree(list.size), "collection" to array(list.map { e ->
                obj("content_type" to gson.toJsonTree(e.type), "data" to collectionData(e), "mybest" to gson.toJsonTree(e.myBest))
            })))
        }
        if (registered == null) fail(401, "invalid_device", "The common id is not registered.")
        val list = collections.getOrPut(id) { mutableListOf() }
        val results = body.getAsJsonArray("collection").map { it.asJsonObject }.map { c ->
            val type = c.str("type") ?: ""
            val content = content(type, c.str("content_id"), c.str("content_url"))
            val contentId = content?.let { contentId(type, it) } ?: c.str("content_id") ?: c.str("content_url") ?: ""
            val result = synchronized(list) {
                val entry = list.find { it.type == type && it.contentId == contentId }
                when (rest) {
                    "post-collection" -> when {
                        content == null -> "not_exist"
                        entry != null -> "duplicated"
                        else -> "ok".also { list.add(0, Entry(type, contentId, 0)) }
                    }
                    "delete-collection" -> if (entry == null) "not_exist" else "deleted".also { list.remove(entry) }
                    // my-best 1 marks the item (collecting it first if needed), 0 unmarks it
                    else -> when {
                        content == null -> "not_exist"
                        c.int("mybest") == 1 -> "ok".also { if (entry != null) entry.myBest = 1 else list.add(0, Entry(type, contentId, 1)) }
                        entry == null -> "not_exist"
                        else -> "deleted".also { entry.myBest = 0 }
                    }
                }
            }
            obj("result" to gson.toJsonTree(result), "content_type" to gson.toJsonTree(type), "content_id" to gson.toJsonTree(contentId))
        }
        return Answer(200, obj("result_list" to array(results)))
    }

    private fun content(type: String, id: String?, url: String?): JsonObject? = when (type) {
        "news" -> news.find { (id != null && it.str("id") == id) || (url != null && it.str("url") == url) }
        "revue" -> revues.find { it.str("id") == id }
        "reading_material" -> readings.find { it.str("reading_material_id") == id }
        "star" -> stars.find { it.str("id") == id }
        else -> null
    }

    private fun contentId(type: String, content: JsonObject) =
        content.str(if (type == "reading_material") "reading_material_id" else "id")!!

    /** The data of one collection entry, in GetCollectionListResponseModel.CollectionData's shape. */
    private fun collectionData(e: Entry): JsonObject {
        val c = content(e.type, e.contentId, null)!!
        return when (e.type) {
            "news" -> c.pick("title", "group_category", "info_category", "post_date", "url").apply { addProperty("id", e.contentId) }
            "revue" -> c.pick("id", "title", "small_url", "revue_kind", "group_category", "schedule")
            "reading_material" -> c.pick("reading_material_id", "title", "small_url", "large_url", "group_category",
                "post_date", "revue_name", "reading_status", "revue_id", "info_category")
            else -> c.pick("id", "name", "small_url", "group_category", "alphabet_name")
        }
    }

    private fun memberPost(rest: String, body: JsonObject): Answer? = when (rest) {
        "kageki-token-exchange" -> {
            val user = userOf(body.str("refresh_token"), Kind.REFRESH)
            Answer(200, obj("access_token" to gson.toJsonTree(newToken(user.str("UID")!!, Kind.MEMBER, 3600))))
        }
        "get-member-id" -> {
            val user = userOf(body.str("access_token"), Kind.MEMBER)
            Answer(200, obj("result" to gson.toJsonTree("OK"), "member_id" to user["member_id"]))
        }
        "get-stage-info" -> {
            val user = userOf(body.str("access_token"), Kind.MEMBER, Kind.ACCESS)
            val date = body.str("stage_date")
            if (date == null || !Regex("""\d{4}-\d{2}-\d{2}""").matches(date)) fail(400, "invalid_request", "stage_date must be yyyy-MM-dd.")
            Answer(200, obj("stage_rank" to user["stage_rank"], "stage_point" to user["stage_point"]))
        }
        else -> null
    }

    private fun ssoPost(rest: String, body: JsonObject): Answer? = when (rest) {
        "get_account_info" -> Answer(200, userOf(body.str("access_token"), Kind.ACCESS).deepCopy().apply {
            remove("member_id"); remove("stage_rank"); remove("stage_point")
        })
        "check_login_status", "refresh" -> {
            val refresh = body.str("refresh_token")
            if (refresh.isNullOrEmpty()) fail(400, "invalid_request", "refresh_token is required.")
            val user = userOf(refresh, Kind.REFRESH)
            val access = newToken(user.str("UID")!!, Kind.ACCESS, 3600)
            Answer(200, if (rest == "refresh") obj("access_token" to gson.toJsonTree(access), "expires_in" to gson.toJsonTree(3600))
            else obj("access_token" to gson.toJsonTree(access), "refresh_token" to gson.toJsonTree(refresh),
                "token_type" to gson.toJsonTree("Bearer"), "expires_in" to gson.toJsonTree(3600)))
        }
        else -> null
    }

    /** Star ids named anywhere in a revue (cast, performers) or a reading material (its blocks). */
    private fun starsIn(o: JsonElement): Set<String> = when {
        o.isJsonObject -> o.asJsonObject.entrySet().flatMap { (k, v) ->
            if (k == "profile_id" && v.isJsonPrimitive) listOf(v.asString) else starsIn(v)
        }.toSet()
        o.isJsonArray -> o.asJsonArray.flatMap { starsIn(it) }.toSet()
        else -> emptySet()
    }

    /** Each schedule entry as (start year, end year). */
    private fun JsonObject.schedule() = getAsJsonArray("schedule").map {
        val s = it.asJsonObject
        s.str("start_date")!!.take(4).toInt() to s.str("end_date")!!.take(4).toInt()
    }

    private fun overlaps(wanted: List<String>, o: JsonObject, key: String = "group_category") =
        wanted.isEmpty() || o.strings(key).any { it in wanted }

    private fun matches(word: String?, o: JsonObject, vararg keys: String) =
        word == null || keys.any { o.str(it)?.contains(word, ignoreCase = true) == true }

    private fun errorAnswer(code: Int, errorCode: String, detail: String) =
        Answer(code, obj("error_code" to gson.toJsonTree(errorCode), "error_detail" to gson.toJsonTree(detail)))

    private fun fail(code: Int, errorCode: String, detail: String): Nothing = throw Failure(errorAnswer(code, errorCode, detail))

    /** The coupon service's users: {serviceId}/a/{uid}/register_user/ registers a user the SSO host knows. */
    private fun couponPost(rest: String): Answer? {
        val parts = rest.trim('/').split('/')
        if (parts.size != 4 || parts[1] != "a" || parts[3] != "register_user") return coupons("POST", rest)
        if (users.none { it.str("UID") == parts[2] }) fail(404, "unknown_user", "No such user: ${parts[2]}")
        return Answer(200, JsonObject().apply { addProperty("status", "ok") })
    }


    /*
     * The push SDK's server (hosts users/events .../api/3.0/ and event-action .../v1/, data/push.json): an id asked
     * for (id_request) is activated once (id_activate), then updates, status, the message list, timestamps and event
     * uploads are answered for that id only. Messages come from pushMessages (push.json's and those sent since),
     * newer than time_from when given; an in-app
     * decision shows the message of a condition asked for. The segment form is a web page of push.json's visible
     * segments that posts the chosen values back to its own URL. The Wi-Fi/beacon whitelist and trigger list come from
     * push.json (hash: of their content); a trigger sent is stored when one of its info's watches sees the event, and
     * a location upload (host gpskeeper .../api/2.0/) is stored and answered with push.json's location_interval.
     */
    class PushUser(@Volatile var active: Boolean = false) {
        /** The latest value of each field sent in users/update (token, push_enabled ...). */
        val fields = JsonObject()
        /** Segment key id -> value ids chosen. */
        val segments = ConcurrentHashMap<String, List<String>>()
        /** Events uploaded, in order. */
        val events: MutableList<JsonObject> = CopyOnWriteArrayList()
        /** Triggers accepted (info_id and the event seen), in order. */
        val triggers: MutableList<JsonObject> = CopyOnWriteArrayList()
        /** Locations uploaded, in order. */
        val locations: MutableList<JsonObject> = CopyOnWriteArrayList()
    }

    private val push = read(dataDir, "push.json").asJsonObject
    /** The messages the push server holds (push.json's, then each one sent meanwhile, as a push is sent). */
    val pushMessages: MutableList<JsonObject> = CopyOnWriteArrayList(push.getAsJsonArray("messages").map { it.asJsonObject })
    /** The push server's users by popinfo id. */
    val pushUsers = ConcurrentHashMap<String, PushUser>()

    private fun pushCall(method: String, rest: String, q: Map<String, List<String>>, body: JsonObject): Answer? {
        val p = rest.trim('/').split('/')
        val tokyo = java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss").apply { timeZone = java.util.TimeZone.getTimeZone("Asia/Tokyo") }
        val now = tokyo.format(java.util.Date())
        fun app(i: Int) = p[i].removeSuffix(".json").also { if (it != push.str("app_id")) fail(404, "unknown_app", "No such app: $it") }
        fun user(id: String) = pushUsers[id]?.takeIf { it.active } ?: fail(404, "unknown_id", "No such popinfo id: $id")
        fun wakeup() = Answer(200, obj("latest_wakeup_time" to gson.toJsonTree(now)))
        return when (p.take(2).joinToString("/")) {
            "users/id_request" -> { app(3); pushUsers.putIfAbsent(p[4], PushUser()); Answer(200, obj("id" to gson.toJsonTree(p[4]))) }
            "users/id_activate" -> { app(3); (pushUsers[p[4]] ?: fail(404, "unknown_id", "No id requested: ${p[4]}")).active = true; wakeup() }
            "users/timestamp" -> { user(p[3]); wakeup() }
            "users/update" -> user(p[3]).let { u ->
                body.entrySet().filter { it.key != "segmentlist" }.forEach { u.fields.add(it.key, it.value) }
                body.getAsJsonObject("segmentlist")?.entrySet()?.forEach { (k, v) -> u.segments[k] = v.asJsonArray.map { it.asString } }
                Answer(200, JsonObject())
            }
            "users/status" -> user(p[3]).let { u ->
                Answer(200, obj("segmentlist" to array(push.getAsJsonArray("segments").map { it.asJsonObject }.map { s ->
                    s.deepCopy().apply { addProperty("is_set", isSet(u, s)) }
                })))
            }
            "info/list" -> { user(p[3])
                val from = q.one("time_from")?.let { tokyo.parse(it) }
                Answer(200, obj("time" to gson.toJsonTree(now), "info_list" to array(pushMessages
                    .filter { from == null || tokyo.parse(it.str("time")).after(from) })))
            }
            "events/send" -> { app(3); user(p[4]).events.addAll(body.getAsJsonArray("events").map { it.asJsonObject }); Answer(200, JsonObject()) }
            "condition/list" -> { app(3); user(p[4]); Answer(200, obj("conditions" to push["conditions"])) }
            // The in-app message of the first condition asked for that has one; else "ignore".
            "decision/android" -> { app(2); user(p[3])
                val ids = body.getAsJsonArray("condition_ids").map { it.asString }
                Answer(200, push.getAsJsonArray("inapp_messages").map { it.asJsonObject }.firstOrNull { it.str("condition_id") in ids }
                    ?.deepCopy()?.apply { addProperty("result", "show") } ?: obj("result" to gson.toJsonTree("ignore")))
            }
            "users/segment_form" -> user(p[3]).let { u ->
                val visible = push.getAsJsonArray("segments").map { it.asJsonObject }.filter { it["is_visible"].asBoolean }
                if (method == "POST") visible.groupBy { it.str("key_id")!! }.forEach { (key, values) ->
                    val sent = q.values(key)
                    sent.firstOrNull { v -> values.none { it.str("value_id") == v } }?.let { fail(400, "invalid_value", "No value $it for $key") }
                    u.segments[key] = sent
                }
                Answer(200, JsonObject(), segmentForm(u, visible))
            }
            "event/whitelist" -> { app(3); user(q.one("popinfo_id").orEmpty()); listed("whitelist", "whitelist") }
            "trigger/list" -> { app(3); user(q.one("popinfo_id").orEmpty()); listed("triggers", "infos") }
            "trigger/send" -> { app(3); val u = user(p[4])
                val infos = push.getAsJsonArray("triggers").map { it.asJsonObject }
                Answer(200, obj("processed" to array(body.getAsJsonArray("triggers").map { it.asJsonObject }.map { t ->
                    val info = infos.firstOrNull { it.str("info_id") == t.str("info_id") }
                    val seen = info?.getAsJsonArray("watch")?.any { sees(it.asJsonObject, t.getAsJsonObject("event")) } == true
                    if (seen) u.triggers += t
                    obj("info_id" to t["info_id"], "status" to gson.toJsonTree(if (seen) "sent" else "do_not_retry"),
                        "interval" to (info?.get("interval") ?: gson.toJsonTree(0)))
                })))
            }
            "location/upsert" -> user(p[3]).let { u ->
                if (body.str("appli_id") != push.str("app_id")) fail(404, "unknown_app", "No such app: ${body.str("appli_id")}")
                u.locations += body
                Answer(200, obj("interval" to push["location_interval"]))
            }
            else -> null
        }
    }

    /** Whether the user has this segment value: as chosen, else its default. */
    private fun isSet(u: PushUser, s: JsonObject) = u.segments[s.str("key_id")]?.contains(s.str("value_id")) ?: s["is_default"].asBoolean

    /** A list of push.json under [name] with the hash of its content (the SDK stores a list again when the hash changes). */
    private fun listed(key: String, name: String) =
        Answer(200, obj("hash" to gson.toJsonTree(Integer.toHexString(push[key].toString().hashCode())), name to push[key]))

    /** Whether a trigger's [watch] sees [event]: same type, each network/beacon field the watch names equal, signal at least its rssi. */
    private fun sees(watch: JsonObject, event: JsonObject) = watch.str("type") == event.str("type") &&
        listOf("essid", "bssid", "uuid", "major", "minor").all { watch.str(it) == null || watch.str(it).equals(event.str(it), true) } &&
        (event.int("rssi") ?: -1000) >= (watch.int("rssi") ?: -1000)

    /** The segment form: a fieldset per visible key (check boxes when several values may be chosen), the user's values checked. */
    private fun segmentForm(u: PushUser, visible: List<JsonObject>): String {
        val keys = visible.groupBy { it.str("key_id")!! }.map { (key, values) ->
            val type = if (values[0]["is_multiple"].asBoolean) "checkbox" else "radio"
            "<fieldset><legend>${values[0].str("key_name")}</legend>" + values.joinToString("") { v ->
                "<label><input type=\"$type\" name=\"$key\" value=\"${v.str("value_id")}\"${if (isSet(u, v)) " checked" else ""}>" +
                    "${v.str("value_name")}</label>"
            } + "</fieldset>"
        }
        return "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body>" +
            "<form method=\"post\" action=\"\">${keys.joinToString("")}<button type=\"submit\">OK</button></form></body></html>"
    }

    private val couponList = readList(dataDir, "coupons.json")
    /** "uid/uuid" -> that user's uses of the coupon, and the last one (epoch seconds); the favourites as "uid/uuid". */
    private val couponUses = ConcurrentHashMap<String, Int>()
    private val couponUseTimes = ConcurrentHashMap<String, Long>()
    private val favourites = ConcurrentHashMap.newKeySet<String>()

    /**
     * The coupon service ({serviceId}/a/{uid}/coupons/...; coupons.json, usable times in epoch seconds), for an SSO
     * user's UID or an active push id (the coupon SDK's own screens key the user by it): the list
     * (sort priority|usableEndDate, order, page of 20), a detail, use (refused when not yet/no longer usable or used
     * up, else counted) and the favourite (POST adds, DELETE removes). Each coupon carries the user's own counts and
     * last use (usedTime, 0 before any).
     */
    private fun coupons(method: String, rest: String, q: Map<String, List<String>> = emptyMap()): Answer? {
        val p = rest.trim('/').split('/')
        if (p.size < 4 || p[1] != "a" || p[3] != "coupons") return null
        val uid = p[2]
        if (users.none { it.str("UID") == uid } && pushUsers[uid]?.active != true) fail(404, "unknown_user", "No such user: $uid")
        fun view(c: JsonObject) = c.deepCopy().apply {
            addProperty("usedCount", couponUses.filterKeys { it.endsWith("/${c.str("uuid")}") }.values.sum())
            addProperty("perUserCount", couponUses["$uid/${c.str("uuid")}"] ?: 0)
            addProperty("favorite", "$uid/${c.str("uuid")}" in favourites)
            addProperty("usedTime", couponUseTimes["$uid/${c.str("uuid")}"] ?: 0L)
        }
        if (p.size == 4 && method == "GET") {
            val sorted = couponList.map { view(it) }.sortedBy {
                if (q.one("sort") == "priority") it.int("priority")!!.toLong() else it["usableEnd"].asLong
            }
            val ordered = if (q.one("order") == "desc") sorted.reversed() else sorted
            val page = q.one("page")?.toInt() ?: 1
            return Answer(200, obj("couponList" to array(ordered.drop((page - 1) * 20).take(20))))
        }
        val coupon = couponList.find { it.str("uuid") == p.getOrNull(4) } ?: return null
        val key = "$uid/${p[4]}"
        val refused = { message: String -> Answer(200, obj("error" to obj("message" to gson.toJsonTree(message)),
            "couponId" to gson.toJsonTree(p[4]))) }
        val ok = Answer(200, obj("status" to gson.toJsonTree("OK"), "couponId" to gson.toJsonTree(p[4])))
        return when (p.getOrNull(5) to method) {
            null to "GET" -> Answer(200, obj("coupon" to view(coupon)))
            "favorite" to "POST" -> ok.also { favourites += key }
            "favorite" to "DELETE" -> ok.also { favourites -= key }
            "use" to "POST" -> {
                val v = view(coupon)
                val now = System.currentTimeMillis() / 1000
                when {
                    now < v["usableStart"].asLong || now >= v["usableEnd"].asLong -> refused("This coupon is not usable now.")
                    v.int("perUserLimit")!! in 1..v.int("perUserCount")!! ||
                            v.int("totalCount")!! in 1..v.int("usedCount")!! -> refused("This coupon has been used up.")
                    else -> ok.also { couponUses.merge(key, 1, Int::plus); couponUseTimes[key] = now }
                }
            }
            else -> null
        }
    }

    companion object {
        /** Path prefix of each stood-in host -> the part of this server that answers it. */
        private val HOSTS = linkedMapOf("/mobile-app/v1/" to "api", "/sso/" to "sso", "/open-api/v1/" to "member",
            "/webview_control/" to "config", "/api/v1/users/" to "coupon", "/api/3.0/" to "push", "/v1/" to "push", "/api/2.0/" to "push")
        private const val REFRESH_SECONDS = 30L * 24 * 3600

        /** Starts the server on this port (0: any free port) with the data files of dataDir. */
        @JvmStatic
        @JvmOverloads
        fun start(port: Int = 0, dataDir: File = File(System.getProperty("jallanor.backend.data", "stubs/backend/data"))) =
            Backend(dataDir, port)

        private fun enc(s: String) = URLEncoder.encode(s, "UTF-8")

        private fun read(dir: File, name: String): JsonElement = JsonParser.parseString(File(dir, name).readText())

        private fun readList(dir: File, name: String) = read(dir, name).asJsonArray.map { it.asJsonObject }

        /** Query parameters by name (decoded); empty values are dropped, as the app sends "" for "no filter". */
        private fun parseQuery(raw: String?): Map<String, List<String>> = raw.orEmpty().split('&').filter { '=' in it }
            .map { it.split('=', limit = 2).map { p -> URLDecoder.decode(p, "UTF-8") } }
            .filter { it[1].isNotEmpty() }
            .groupBy({ it[0] }, { it[1] })

        private fun Map<String, List<String>>.values(key: String) = this[key].orEmpty()
        private fun Map<String, List<String>>.one(key: String) = this[key]?.firstOrNull()

        private fun JsonObject.str(key: String): String? = get(key)?.takeIf { it.isJsonPrimitive }?.asString
        private fun JsonObject.int(key: String): Int? = get(key)?.takeIf { it.isJsonPrimitive }?.asInt
        private fun JsonObject.strings(key: String): List<String> =
            get(key)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString } ?: listOfNotNull(str(key))

        private fun JsonObject.pick(vararg keys: String) = JsonObject().also { o -> keys.forEach { k -> get(k)?.let { o.add(k, it) } } }

        private fun obj(vararg pairs: Pair<String, JsonElement?>) = JsonObject().also { o -> pairs.forEach { o.add(it.first, it.second) } }

        private fun array(items: List<JsonElement>) = JsonArray().also { a -> items.forEach { a.add(it) } }
    }
}
