// Stand-ins for the radio-browser mirrors (stations from stubs/data/radio-stations.json, filtered by the
// exact country code or a name, most clicked first, limited as asked), speed.cloudflare.com's __down
// (N bytes) and onesignal.com's notifications endpoint (takes the notification, keeps it, answers an id).
package com.velsania.standin

import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.velsania.standin.StandInServer.Reply
import com.velsania.standin.StandInServer.json
import com.velsania.standin.StandInServer.str
import java.util.UUID

object OtherHosts {

    fun stations(): List<JsonObject> = StandInServer.readJson("radio-stations.json").asJsonArray.map { it.asJsonObject }

    fun radioBrowser(ex: HttpExchange, path: String): Reply? {
        val q = StandInServer.query(ex)
        val found = when {
            path.startsWith("/json/stations/bycountrycodeexact/") -> {
                val cc = path.removePrefix("/json/stations/bycountrycodeexact/")
                stations().filter { it.str("countrycode").equals(cc, true) }
            }
            path == "/json/stations/search" -> stations()
                .filter { s -> q["countrycode"]?.let { s.str("countrycode").equals(it, true) } ?: true }
                .filter { s -> q["name"]?.let { s.str("name").orEmpty().contains(it, true) } ?: true }
            else -> return null
        }
        val ordered = if (q["order"] != null) found.sortedBy { it.get(q["order"])?.asInt ?: 0 } else found
        val limit = q["limit"]?.toIntOrNull() ?: Int.MAX_VALUE
        return Reply(200, (if (q["reverse"] == "true") ordered.reversed() else ordered).take(limit))
    }

    fun download(ex: HttpExchange): Reply {
        val bytes = StandInServer.query(ex)["bytes"]?.toLongOrNull() ?: 0L
        if (bytes < 0 || bytes > 200_000_000L) return Reply(400, json("error" to "bytes out of range"))
        return Reply(200, ByteArray(bytes.toInt()), "application/octet-stream")
    }

    fun notification(ex: HttpExchange): Reply {
        if (ex.requestMethod != "POST") return Reply(405, json("errors" to listOf("POST only")))
        val body = StandInServer.body(ex)
        if (body.str("app_id").isNullOrBlank() || ex.requestHeaders.getFirst("Authorization").isNullOrBlank()) {
            return Reply(400, json("errors" to listOf("app_id and Authorization are required")))
        }
        val id = UUID.randomUUID().toString()
        StandInServer.notifications += body.apply { addProperty("id", id) }
        val recipients = body.getAsJsonArray("include_external_user_ids")?.size() ?: 0
        return Reply(200, json("id" to id, "recipients" to recipients))
    }
}
