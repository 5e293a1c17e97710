/*
 * Converts Gson JsonElements and already-parsed maps into typed Map and List values. Instead of
 * throwing, it returns an empty collection when input is null, JSON null, the wrong shape or fails
 * to parse. The JsonParsers object holds one Gson instance and the reflective TypeTokens. The
 * top-level functions below only delegate to it or read a single key of a map.
 */
package com.velsania.chui_tvpro.repo.internal

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * Shared Gson parsers that turn a [JsonElement] into maps and lists,
 * falling back to empty collections on wrong shapes or parse errors.
 */
internal object JsonParsers {
    /** Shared `Gson` instance. */
    val gson: Gson = Gson()

    /**
     * TypeTokens keep the generic parameters at runtime for Gson; each is built once and reused by
     * every call.
     */
    private val mapType: Type = object : TypeToken<Map<String, Any>>() {}.type
    private val listMapType: Type = object : TypeToken<List<Map<String, Any>>>() {}.type
    private val anyListType: Type = object : TypeToken<List<Any>>() {}.type

    fun asMap(element: JsonElement?): Map<String, Any> {
        if (element == null || element.isJsonNull) return emptyMap()
        if (!element.isJsonObject) return emptyMap()
        // Under Map<String, Any> Gson turns JSON numbers into Double by default, so {"n":1} yields
        // n = 1.0, not an Int.
        return runCatching { gson.fromJson<Map<String, Any>>(element, mapType) }
            .getOrDefault(emptyMap())
    }

    fun asListOfMaps(element: JsonElement?): List<Map<String, Any>> {
        if (element == null || element.isJsonNull) return emptyList()
        if (!element.isJsonArray) return emptyList()
        return runCatching { gson.fromJson<List<Map<String, Any>>>(element, listMapType) }
            .getOrDefault(emptyList())
    }

    fun asList(element: JsonElement?): List<Any> {
        if (element == null || element.isJsonNull) return emptyList()
        if (!element.isJsonArray) return emptyList()
        return runCatching { gson.fromJson<List<Any>>(element, anyListType) }
            .getOrDefault(emptyList())
    }
}

/** Top-level extension shortcuts for [JsonParsers] so call sites stay readable. */
internal fun JsonElement?.asMap(): Map<String, Any> = JsonParsers.asMap(this)

// The same helpers in the plain-call form some repositories use.
@JvmName("asMapOf")
internal fun asMap(element: JsonElement?): Map<String, Any> = JsonParsers.asMap(element)

@JvmName("listOfMapsAtKey")
internal fun listOfMapsAt(map: Map<String, Any?>, key: String): List<Map<String, Any>> = map.listOfMapsAt(key)

@JvmName("mapAtKey")
internal fun mapAt(map: Map<String, Any?>, key: String): Map<String, Any> = map.mapAt(key)

internal fun JsonElement?.asListOfMaps(): List<Map<String, Any>> = JsonParsers.asListOfMaps(this)

/**
 * Non-map entries are dropped, so a list [{"a":1}, 3] yields one map; a missing key or a non-list
 * value yields an empty list.
 */
internal fun Map<String, Any?>.listOfMapsAt(key: String): List<Map<String, Any>> =
    (get(key) as? List<*>)?.mapNotNull { it as? Map<String, Any> } ?: emptyList()

/**
 * A missing key or a value that is not a map yields an empty map.
 */
internal fun Map<String, Any?>.mapAt(key: String): Map<String, Any> =
    (get(key) as? Map<String, Any>) ?: emptyMap()
