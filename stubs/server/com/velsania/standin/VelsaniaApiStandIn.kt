// Stand-in for the app's own API (BuildConfig.VELSANIA_BASE_URL, host "localhost"): the paths of
// network/VelsaniaApi.kt and network/StreamUrls.kt, answered from stubs/data and the Firestore
// stand-in. Payments go through the billing stand-in (Billing.kt), where orders stay unpaid, so
// purchase/grant grants nothing outside a test that marks an order paid, and a paid order grants once,
// only the package, game or coin whose price its amount covers; redeem-voucher always refuses.
package com.velsania.standin

import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.velsania.standin.StandInServer.Reply
import com.velsania.standin.StandInServer.json
import com.velsania.standin.StandInServer.str
import java.io.File
import java.util.Date
import java.util.concurrent.TimeUnit

object VelsaniaApiStandIn {

    private val db get() = FirebaseFirestore.getInstance()

    fun handle(ex: HttpExchange, path: String): Reply? {
        val q = StandInServer.query(ex)
        val post = ex.requestMethod == "POST"
        return when {
            path.startsWith("/media/") -> StandInServer.mediaFile(path)?.let { Reply(200, it, StandInServer.contentType(it.name)) }
            path == "/api/swahiliplay" -> swahiliplay(q["id"])
            path == "/api/radios" -> Reply(200, json("stations" to radios(q["country"])))
            path == "/api/radios-tz" -> Reply(200, json("stations" to radios("TZ")))
            path == "/api/simulizi" -> Reply(200, json("ok" to true, "books" to books().map { it.deepCopy().apply { remove("chapters") } }))
            path.startsWith("/api/simulizi/") -> simulizi(path.removePrefix("/api/simulizi/"))
            path.startsWith("/api/castilla/") -> castilla(path.removePrefix("/api/castilla/"))
            path == "/api/zimba-stream" -> zimba(q["id"].orEmpty())
            path == "/api/sp-stream" -> StandInServer.media(q["url"].orEmpty(), redirect = true)
            path == "/api/radio-stream" -> StandInServer.media(q["url"].orEmpty())
            path == "/api/tts" -> tts(q["text"].orEmpty(), q["lang"] ?: "sw")
            path == "/api/pay/initiate" && post -> initiate(StandInServer.body(ex))
            path == "/api/pay/status" -> payStatus(if (post) StandInServer.body(ex).str("ref") else q["ref"])
            path == "/api/pay/recover" && post -> recover(StandInServer.body(ex).str("deviceId").orEmpty())
            path == "/api/purchase/grant" && post -> grant(StandInServer.body(ex))
            path == "/api/redeem-voucher" && post ->
                Reply(200, json("ok" to false, "message" to "Voucher haiwezi kutumika: haipo au imeshatumika."))
            else -> null
        }
    }

    /** The catalogue grouped by category; with an id, one item. */
    private fun swahiliplay(id: String?): Reply {
        val items = StandInServer.readJson("swahiliplay.json").asJsonObject.getAsJsonArray("items").map { it.asJsonObject }
        if (id != null) {
            val item = items.firstOrNull { it.str("slug") == id || it.str("id") == id }
                ?: return Reply(200, json("ok" to false, "error" to "no item $id"))
            return Reply(200, json("ok" to true, "item" to item))
        }
        val groups = items.groupBy { it.str("category") ?: "Other" }.map { (name, list) ->
            json("name" to name, "slug" to name.lowercase().replace(Regex("[^a-z0-9]+"), "-"), "items" to list)
        }
        return Reply(200, json("groups" to groups))
    }

    /** Stations in the app's own shape (tags as a list), most clicked first. */
    private fun radios(country: String?) = OtherHosts.stations()
        .filter { country == null || it.str("countrycode").equals(country, true) }
        .sortedByDescending { it.get("clickcount")?.asInt ?: 0 }
        .map { s ->
            json("id" to s.str("stationuuid"), "name" to s.str("name"), "url" to s.str("url_resolved"),
                "favicon" to s.str("favicon"), "country" to s.str("country"), "countrycode" to s.str("countrycode"),
                "tags" to s.str("tags").orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() },
                "codec" to s.str("codec"), "bitrate" to s.get("bitrate")?.asInt, "votes" to s.get("votes")?.asInt,
                "homepage" to s.str("homepage"))
        }

    private fun books() = StandInServer.readJson("simulizi.json").asJsonObject.getAsJsonArray("books").map { it.asJsonObject }

    private fun simulizi(slug: String): Reply {
        val book = books().firstOrNull { it.str("slug") == slug }
            ?: return Reply(200, json("ok" to false, "error" to "Simulizi haipo: $slug"))
        return Reply(200, book.deepCopy().apply { addProperty("ok", true) })
    }

    /** A movie's stream, from the catalogue in Firestore, as a redirect the player follows. */
    private fun castilla(id: String): Reply {
        val doc = db.collection("movies").document(id).get().result
        if (!doc.exists()) return Reply(404, json("error" to "no movie $id"))
        val url = doc.getString("url") ?: doc.getString("streamUrl")
        return if (url.isNullOrBlank()) Reply(404, json("error" to "no stream for $id")) else Reply(302, null, location = url)
    }

    private fun zimba(id: String): Reply {
        val movie = db.collection("movies").whereEqualTo("zimbaId", id).get().result.documents.firstOrNull()
        val url = movie?.getString("url") ?: movie?.getString("streamUrl")
        return if (url.isNullOrBlank()) Reply(404, json("error" to "Zimba: hakuna stream ya $id", "status" to 404))
        else Reply(200, json("streamUrl" to url, "status" to 200))
    }

    /** Speech from the text, through espeak-ng where the machine has it. */
    private fun tts(text: String, lang: String): Reply {
        if (text.isBlank()) return Reply(400, json("error" to "text is empty"))
        val espeak = listOf("/usr/bin/espeak-ng", "/usr/local/bin/espeak-ng").firstOrNull { File(it).canExecute() }
            ?: return Reply(503, json("error" to "espeak-ng is not installed"))
        val process = ProcessBuilder(espeak, "-v", lang, "--stdout", text).redirectError(ProcessBuilder.Redirect.DISCARD).start()
        val wav = process.inputStream.readBytes()
        process.waitFor(30, TimeUnit.SECONDS)
        return if (wav.isEmpty()) Reply(500, json("error" to "no speech")) else Reply(200, wav, "audio/wav")
    }

    private fun initiate(body: JsonObject): Reply {
        val amount = body.get("amount")?.asInt ?: 0
        val userId = body.str("userId").orEmpty()
        if (amount <= 0 || userId.isBlank() || body.str("refId").isNullOrBlank()) {
            return Reply(400, json("ok" to false, "error" to "userId, amount and refId are required"))
        }
        val order = StandInServer.newOrder(body.str("gateway") ?: "pressopay", amount, body.str("phone").orEmpty(),
            body.str("deviceId") ?: userId, body.str("type"), body.str("refId"))
        return Reply(200, json("ok" to true, "orderId" to order.id, "reference" to order.id, "gateway" to order.gateway,
            "status" to order.status, "manual" to false))
    }

    private fun payStatus(reference: String?): Reply {
        val order = StandInServer.orders[reference.orEmpty()]
            ?: return Reply(404, json("success" to false, "status" to "NOT_FOUND"))
        return Reply(200, json("success" to true, "status" to order.status, "orderId" to order.id))
    }

    /** The device's orders with their billing status; paid ones not yet granted are granted now. */
    private fun recover(deviceId: String): Reply {
        val items = StandInServer.orders.values.filter { it.deviceId == deviceId && deviceId.isNotBlank() }.map { order ->
            val granted = order.granted || (isPaid(order) && grantOrder(order, deviceId, order.itemType, order.refId))
            json("orderId" to order.id, "status" to order.status, "granted" to granted.toString(),
                "reason" to if (granted) null else "not paid", "item" to order.refId)
        }
        return Reply(200, json("ok" to true, "items" to items))
    }

    private fun grant(body: JsonObject): Reply {
        val order = StandInServer.orders[body.str("orderId").orEmpty()]
            ?: return Reply(404, json("ok" to false, "status" to "NOT_FOUND", "error" to "no such order"))
        if (!isPaid(order)) return Reply(402, json("ok" to false, "status" to order.status, "error" to "order is not paid"))
        val deviceId = body.str("deviceId") ?: order.deviceId
            ?: return Reply(400, json("ok" to false, "status" to order.status, "error" to "deviceId is required"))
        if (!grantOrder(order, deviceId, body.str("itemType") ?: order.itemType, body.str("refId") ?: order.refId)) {
            return Reply(409, json("ok" to false, "status" to order.status, "error" to "order already granted, or it does not pay for this item"))
        }
        return Reply(200, json("ok" to true, "status" to "COMPLETED", "orderId" to order.id))
    }

    private fun isPaid(order: StandInServer.Order) = order.status.uppercase() in setOf("COMPLETED", "SUCCESS", "PAID")

    /**
     * Writes the ownership the order paid for, and its transaction, to Firestore: once an order, and
     * only for a package, game or coin whose price the order's amount covers.
     */
    @Synchronized
    private fun grantOrder(order: StandInServer.Order, deviceId: String, itemType: String?, refId: String?): Boolean {
        val collection = mapOf("package" to "packages", "game" to "games", "coin" to "coins")[itemType]
        if (order.granted || collection == null || refId.isNullOrBlank()) return false
        val item = db.collection(collection).document(refId).get().result
        val price = item.getLong("price") ?: return false // an unknown item has no price
        if (order.amount < price) return false
        val users = db.collection("users")
        val user = users.document(deviceId).get().result.data.orEmpty().toMutableMap()
        val now = Timestamp.now()
        if (itemType == "package") {
            val days = item.getLong("duration") ?: 30L
            user["activePackage"] = mapOf("packageId" to refId, "packageName" to (item.getString("name") ?: refId),
                "status" to "active", "activatedAt" to now,
                "expiresAt" to Timestamp(Date(System.currentTimeMillis() + days * 86_400_000L)))
        } else {
            val key = "purchased" + collection.replaceFirstChar { it.uppercase() }
            user[key] = ((user[key] as? List<*>).orEmpty() + refId).distinct()
            if (itemType == "coin") db.collection("coins").document(refId).update(mapOf("sold" to true))
        }
        users.document(deviceId).set(user)
        db.collection("transactions").document(order.id).set(mapOf("userId" to deviceId, "userPhone" to order.phone,
            "type" to itemType, "${itemType}Id" to refId, "amount" to order.amount, "paymentMethod" to order.gateway,
            "orderId" to order.id, "status" to "COMPLETED", "timestamp" to now, "completedAt" to now))
        order.granted = true
        return true
    }
}
