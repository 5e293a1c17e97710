// Stand-in server for the hosts the app calls that can't be had here: the app's own API
// (BuildConfig.VELSANIA_BASE_URL), the PressoPay, HarakaPay, ZenoPay and SonicPesa gateways (a billing
// stand-in: orders are created, their status stays unpaid), the radio-browser mirrors,
// speed.cloudflare.com and onesignal.com. One HTTPS server on 127.0.0.1:443 that tells the hosts apart by
// the Host header; runs and tests reach it by the code's own host names through
// -Djdk.net.hosts.file=stubs/hosts and a trust store holding its certificate (made by keytool in the
// build). Data comes from stubs/data; it runs in the app's process, so it reads and writes the app's
// Firestore stand-in as the real backend shares the real database.
package com.velsania.standin

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.io.FileInputStream
import java.net.BindException
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.security.KeyStore
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

object StandInServer {

    /** A billing order. Nothing in the server marks it paid: the status stays as created. */
    class Order(val id: String, val gateway: String, val amount: Int, val phone: String, val deviceId: String?,
                val itemType: String?, val refId: String?) {
        @Volatile var status = "PENDING"
        @Volatile var granted = false
    }

    val orders = ConcurrentHashMap<String, Order>()
    /** Hosts that answer 503, as an unreachable service does; only tests name any. */
    val down: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val notifications = CopyOnWriteArrayList<JsonObject>()

    val dataDir = File(System.getProperty("velsania.standin.data") ?: "stubs/data")
    internal val gson = Gson()
    private var server: HttpsServer? = null

    @Synchronized
    fun start() {
        if (server != null) return
        val password = "changeit".toCharArray()
        val keyStore = KeyStore.getInstance("JKS").apply {
            FileInputStream(System.getProperty("velsania.standin.keystore") ?: "target/stand-in/server.jks").use { load(it, password) }
        }
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keyStore, password) }
        val tls = SSLContext.getInstance("TLS").apply { init(keys.keyManagers, null, null) }
        server = try {
            HttpsServer.create(InetSocketAddress("127.0.0.1", 443), 64).apply {
                httpsConfigurator = HttpsConfigurator(tls)
                executor = Executors.newCachedThreadPool { r -> Thread(r, "stand-in").apply { isDaemon = true } }
                createContext("/") { exchange -> try { handle(exchange) } finally { exchange.close() } }
                start()
            }
        } catch (e: BindException) {
            throw IllegalStateException("127.0.0.1:443 is taken: is another stand-in server running?", e)
        }
    }

    private fun handle(ex: HttpExchange) {
        val host = ex.requestHeaders.getFirst("Host").orEmpty().substringBefore(':').lowercase()
        val path = ex.requestURI.path
        val reply = try {
            when {
                host in down -> Reply(503, json("error" to "$host is unavailable"))
                host == "localhost" -> VelsaniaApiStandIn.handle(ex, path)
                host.endsWith("api.radio-browser.info") -> OtherHosts.radioBrowser(ex, path)
                host == "speed.cloudflare.com" && path == "/__down" -> OtherHosts.download(ex)
                host == "onesignal.com" && path == "/api/v1/notifications" -> OtherHosts.notification(ex)
                else -> Billing.handle(ex, host, path)
            }
        } catch (e: Exception) {
            Reply(500, json("error" to (e.message ?: e.javaClass.simpleName)))
        }
        (reply ?: Reply(404, json("error" to "not found: $host$path"))).send(ex)
    }

    /** A response: a JSON body, raw bytes, or a redirect. */
    class Reply(val code: Int, val body: Any?, val type: String = "application/json", val location: String? = null) {
        fun send(ex: HttpExchange) {
            location?.let { ex.responseHeaders.add("Location", it) }
            val bytes = when (body) {
                is ByteArray -> body
                is File -> body.readBytes()
                null -> ByteArray(0)
                else -> gson.toJson(body).toByteArray()
            }
            ex.responseHeaders.add("Content-Type", type)
            ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            if (bytes.isNotEmpty()) ex.responseBody.write(bytes)
        }
    }

    fun json(vararg pairs: Pair<String, Any?>): Map<String, Any?> = linkedMapOf(*pairs)

    fun query(ex: HttpExchange): Map<String, String> = ex.requestURI.rawQuery.orEmpty().split('&')
        .filter { it.isNotEmpty() }
        .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }

    fun body(ex: HttpExchange): JsonObject {
        val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        return if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
    }

    fun JsonObject.str(key: String): String? = get(key)?.takeIf { !it.isJsonNull }?.asString

    fun readJson(name: String): JsonElement = JsonParser.parseString(File(dataDir, name).readText())

    fun newOrder(gateway: String, amount: Int, phone: String, deviceId: String? = null, itemType: String? = null,
                 refId: String? = null, id: String? = null): Order =
        Order(id ?: "${gateway.uppercase()}-${UUID.randomUUID().toString().take(8)}", gateway, amount, phone, deviceId, itemType, refId)
            .also { orders[it.id] = it }

    /** A file under stubs/data/media, for a path or for a URL on one of this server's hosts. */
    fun mediaFile(path: String): File? =
        File(dataDir, "media/" + path.removePrefix("/media/")).takeIf { path.startsWith("/media/") && it.isFile && !path.contains("..") }

    /**
     * Serves this server's own media (stubs/data/media) that a URL names; any other URL is not found.
     * With [redirect], the player is sent to the media itself, so a playlist's relative segments
     * resolve beside it.
     */
    fun media(url: String, redirect: Boolean = false): Reply {
        val uri = URI(url)
        val file = uri.takeIf { it.host in OWN_HOSTS }?.let { mediaFile(it.path) }
            ?: return Reply(404, json("error" to "no media at $url"))
        return if (redirect) Reply(302, null, location = uri.path) else Reply(200, file, contentType(file.name))
    }

    fun contentType(name: String): String = when (name.substringAfterLast('.')) {
        "m3u8" -> "application/vnd.apple.mpegurl"
        "ts" -> "video/mp2t"
        "mpd" -> "application/dash+xml"
        "m4s", "mp4" -> "video/mp4"
        "mp3" -> "audio/mpeg"
        "wav" -> "audio/wav"
        "png" -> "image/png"
        else -> "application/octet-stream"
    }

    private val OWN_HOSTS = setOf("localhost")
}
