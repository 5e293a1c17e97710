@file:JvmName("JsonParsersKt")

package com.velsania.chui_tvpro.repo.internal

import com.google.gson.JsonElement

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
 * Non-map entries are dropped silently; a missing or non-list value gives an empty list.
 */
internal fun Map<String, Any?>.listOfMapsAt(key: String): List<Map<String, Any>> =
    (get(key) as? List<*>)?.mapNotNull { it as? Map<String, Any> } ?: emptyList()

internal fun Map<String, Any?>.mapAt(key: String): Map<String, Any> =
    (get(key) as? Map<String, Any>) ?: emptyMap()
