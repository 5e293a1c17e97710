// Stand-ins for the radio-browser mirrors (stations from stubs/data/radio-stations.json, filtered by the
// exact country code, most clicked first, limited as asked), speed.cloudflare.com's __down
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
        if (!path.startsWith("/json/stations/bycountrycodeexact/")) return null
        val q = StandInServer.query(ex)
        val cc = path.removePrefix("/json/stations/bycountrycodeexact/")
        val found = stations().filter { it.str("countrycode").equals(cc, true) }
        // Fields are read as numbers, so only numeric ones such as clickcount order here;
        // radio-browser also orders by text fields such as name.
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
        // Counts the external ids listed in the request, unlike OneSignal, whose figure counts the
        // subscriptions targeted.
        val recipients = body.getAsJsonArray("include_external_user_ids")?.size() ?: 0
        return Reply(200, json("id" to id, "recipients" to recipients))
    }
}
