/*
 * Fetches radio station lists over HTTP and turns the returned JSON arrays into Radio objects.
 * byCountry and search each build a query path with a normalized country code and pass it to
 * fetch, which tries each server in turn and returns the first parsed answer. parse skips unusable
 * or repeated entries and fills blanks with fallbacks through str and num. The lazily built client
 * is shared by every call, and execute() blocks the calling thread.
 */
package com.velsania.chui_tvpro.network

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.velsania.chui_tvpro.models.Radio
import okhttp3.OkHttpClient
import okhttp3.Request
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

/**
 * Direct radio-browser client.
 *
 * Queries the community API (https) and tries multiple shards for reliability.
 *
 * Default country TZ; pass [countryCode] for other lists.
 */
object RadioBrowserDirect {

    /**
     * Tried in list order; a later entry is reached only when every earlier one threw or gave no
     * usable body.
     */
    private val SERVERS = listOf(
        "https://de1.api.radio-browser.info",
        "https://fi1.api.radio-browser.info",
        "https://de2.api.radio-browser.info",
        "https://nl1.api.radio-browser.info"
    )

    /**
     * Built on first use and then reused; a connection attempt fails after 12 s and a stalled read
     * after 20 s.
     */
    private val client by lazy {
        OkHttpClient.Builder()
            .connectTimeout(12, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build()
    }

    /** Most popular first (clickcount). */
    fun byCountry(countryCode: String = "TZ", limit: Int = 200): List<Radio> {
        // A blank code such as " " falls back to TZ, so the path never ends in an empty segment.
        val cc = countryCode.uppercase().trim().ifBlank { "TZ" }
        val path = "/json/stations/bycountrycodeexact/$cc" +
            "?hidebroken=true&order=clickcount&reverse=true&limit=$limit"
        return fetch(path)
    }

    fun search(query: String, countryCode: String = "TZ", limit: Int = 200): List<Radio> {
        val cc = countryCode.uppercase().trim().ifBlank { "TZ" }
        // Only the name is form-encoded, so "Radio One" becomes Radio+One; the code and limit go
        // in as they are.
        val path = "/json/stations/search?countrycode=$cc" +
            "&name=${URLEncoder.encode(query, "UTF-8")}" +
            "&hidebroken=true&order=clickcount&reverse=true&limit=$limit"
        return fetch(path)
    }

    /** Returns the first successful server's stations; rethrows the last exception if none answered. */
    private fun fetch(path: String): List<Radio> {
        var lastErr: Exception? = null
        for (base in SERVERS) {
            try {
                val request = Request.Builder()
                    .url("$base$path")
                    .header("User-Agent", "VelsaniaMax-Android/1.0")
                    .header("Accept", "application/json")
                    .build()
                // use closes the response however the block exits, including the early return.
                client.newCall(request).execute().use { resp ->
                    if (resp.isSuccessful) {
                        // A non-2xx status or null body moves on to the next server without
                        // recording an error.
                        val body = resp.body?.string()
                        if (body != null) return parse(body)
                    }
                }
            } catch (e: Exception) {
                // Also catches parse failures, so malformed JSON from one server leads to trying
                // the next one.
                lastErr = e
            }
        }
        // Reached only when no server returned a body; an empty list means every server answered
        // non-successfully without throwing.
        if (lastErr != null) throw lastErr
        return emptyList()
    }

    private fun parse(json: String): List<Radio> {
        val arr = JsonParser.parseString(json)
        // A top-level object yields an empty list, which fetch returns at once without trying
        // other servers.
        if (!arr.isJsonArray) return emptyList()
        val out = ArrayList<Radio>()
        val seen = HashSet<String>()
        for (el in arr.asJsonArray) {
            if (!el.isJsonObject) continue
            val o = el.asJsonObject
            // Prefers url_resolved; an entry with both values blank is dropped.
            val url = str(o, "url_resolved").ifBlank { str(o, "url") }
            if (url.isBlank()) continue
            val name = str(o, "name").ifBlank { "Radio" }
            // Repeats are judged on name plus URL, so the first copy in server order is kept.
            val key = name + url
            if (!seen.add(key)) continue
            out.add(
                Radio(
                    id = str(o, "stationuuid").ifBlank { url },
                    name = name,
                    url = url,
                    favicon = str(o, "favicon"),
                    country = str(o, "country"),
                    countrycode = str(o, "countrycode").ifBlank { "TZ" },
                    tags = str(o, "tags").split(",").map { it.trim() }.filter { it.isNotBlank() }.take(4),
                    codec = str(o, "codec"),
                    bitrate = num(o, "bitrate"),
                    votes = num(o, "votes"),
                    homepage = str(o, "homepage")
                )
            )
        }
        return out
    }

    private fun str(o: JsonObject, key: String): String {
        val el = o.get(key) ?: return ""
        if (el.isJsonNull) return ""
        // Missing keys and JSON null both give an empty string.
        return el.asString?.trim().orEmpty()
    }

    private fun num(o: JsonObject, key: String): Int {
        val el = o.get(key) ?: return 0
        if (el.isJsonNull) return 0
        // A missing, null or non-numeric value counts as 0.
        return runCatching { el.asInt }.getOrDefault(0)
    }
}
