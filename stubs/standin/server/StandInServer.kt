// Stands in for the app's own server (its hosts are not reachable here): a loopback JDK HttpServer, all state in
// memory, routed on the last segment of each URL path the app calls.
package standin.server

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import kotlin.text.Charsets.ISO_8859_1
import kotlin.text.Charsets.UTF_8

class StandInServer {
    private class Task(val fail: Boolean, val img: String) { var asks = 0 }

    private lateinit var server: HttpServer
    val baseUrl get() = "http://127.0.0.1:${server.address.port}"
    @Volatile var failNextTask = false
    private val coins = HashMap<String, Int>()
    private val gems = HashMap<String, Int>()
    private val users = HashMap<String, Map<String, Any>>()
    private val devices = HashMap<String, String>()
    private val uploads = HashMap<String, ByteArray>()
    private val tasks = HashMap<String, Task>()
    private val square = HashMap<String, MutableList<Map<String, String>>>()
    private var nextId = 0

    fun start(port: Int = 0): StandInServer {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/") { handle(it) }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        val name = path.substringAfterLast('/')
        if ("/uploads/" in path) return uploads[name]?.let { send(ex, 200, it, "application/octet-stream") }
            ?: send(ex, 404, ByteArray(0))
        val f = form(ex)
        val acct = f["email"].orEmpty().ifBlank { f["device_id"].orEmpty() }
        val book = if ("_vip_" in name) gems else coins
        when (name) {
            "config.json", "nsfw_data.json", "1.mp4" -> send(ex, 200,
                javaClass.getResourceAsStream("/standin/$name")!!.readBytes(),
                if (name == "1.mp4") "video/mp4" else "application/json")
            "video4_g_sc", "video4_vip_g_sc" -> {
                val bal = book[acct] ?: 0
                val amount = f["coins"]!!.toInt()
                val newBalance = if (f["type"] == "1001") bal - amount else bal + amount
                if (newBalance < 0) return json(ex, mapOf("code" to 400, "sms" to bal), 400)
                book[acct] = newBalance
                json(ex, mapOf("code" to 200, "sms" to newBalance))
            }
            "video4_c_sc", "video4_vip_c_sc" -> json(ex, mapOf("code" to 200, "sms" to (book[acct] ?: 0)))
            "video4_get_user" -> {
                val email = f["email"].orEmpty()
                devices[f["localId"].orEmpty()] = email
                val user = users.getOrPut(email) { user(f, email) }
                json(ex, mapOf("code" to 200, "data" to user + ("total_score" to (coins[email] ?: 0))))
            }
            "video4_user_google_info" -> {
                val email = f["email"].orEmpty()
                val device = f["device_id"].orEmpty()
                if (email.isBlank()) devices.remove(device)?.let { users.remove(it) }
                else { users[email] = user(f, email); devices[device] = email }
                json(ex, mapOf("code" to 200, "data" to user(f, email) + ("total_score" to (coins[acct] ?: 0))))
            }
            "upload_file" -> {
                val id = "${++nextId}"
                uploads[id] = f["file"]!!.toByteArray(ISO_8859_1)
                json(ex, mapOf("code" to 200, "image_url" to "$baseUrl/uploads/$id"))
            }
            "hailuo_task_id_new" -> {
                val img = f["image_url"].orEmpty()
                val id = "task${++nextId}"
                tasks[id] = Task(failNextTask || img.isNotEmpty() && img.removePrefix("$baseUrl/uploads/") !in uploads, img)
                failNextTask = false
                json(ex, mapOf("code" to 200, "task_id" to id))
            }
            "hailuo_task_result_new" -> {
                val task = tasks[f["task_id"].orEmpty()]
                val video = "$baseUrl/8359/vid/1.mp4"
                val status = if (task == null || task.fail) "FAILURE" else if (task.asks++ == 0) "PENDING" else "SUCCESS"
                json(ex, mapOf("code" to 200, "status" to status,
                    "result" to if (status == "SUCCESS") listOf(video, task!!.img.ifEmpty { video }) else emptyList()))
            }
            "video4_oneusersquare_app" -> {
                val item = mapOf("image_id" to "${++nextId}", "video_url" to f["video_url"].orEmpty(),
                    "image_url" to f["image_url"].orEmpty(), "image_promot" to f["image_promot"].orEmpty(),
                    "cat_tags" to f["cat_tags"].orEmpty(), "email" to f["email"].orEmpty(), "user_id" to acct)
                square.getOrPut(acct) { mutableListOf() } += item
                json(ex, item + ("code" to 200))
            }
            "video4_Del_Square_images_app" -> {
                square.values.forEach { list -> list.removeAll { it["image_id"] == f["image_id"] } }
                json(ex, mapOf("code" to 200))
            }
            else -> send(ex, 404, ByteArray(0))
        }
    }

    private fun user(f: Map<String, String>, email: String) = mapOf(
        "user_name_temp" to f["user_name_temp"].orEmpty(), "username" to f["user_name"].orEmpty(),
        "user_icon_url" to (f["photoURL"] ?: f["user_icon_url"]).orEmpty(), "email" to email,
        "user_icon_temp" to f["user_icon_temp"].orEmpty())

    private fun form(ex: HttpExchange): Map<String, String> {
        val body = String(ex.requestBody.readBytes(), ISO_8859_1)
        val type = ex.requestHeaders.getFirst("Content-Type").orEmpty()
        if ("multipart/" !in type) return body.split('&').filter { '=' in it }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        return body.split("--" + type.substringAfter("boundary=").substringBefore(';').trim('"'))
            .filter { "\r\n\r\n" in it }.associate {
                val head = it.substringBefore("\r\n\r\n")
                val value = it.substringAfter("\r\n\r\n").removeSuffix("\r\n")
                head.substringAfter(" name=\"").substringBefore('"') to
                    if ("filename=" in head) value else String(value.toByteArray(ISO_8859_1), UTF_8)
            }
    }

    private fun json(ex: HttpExchange, body: Any, code: Int = 200) =
        send(ex, code, Gson().toJson(body).toByteArray(), "application/json")

    private fun send(ex: HttpExchange, code: Int, bytes: ByteArray, type: String = "text/plain") {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }
}
