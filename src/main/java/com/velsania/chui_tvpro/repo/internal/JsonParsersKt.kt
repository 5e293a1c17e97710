@file:JvmName("JsonParsersKt")

package com.velsania.chui_tvpro.repo.internal

import com.google.gson.JsonElement

/** Top-level extension shortcuts for [JsonParsers] so call sites stay readable. */
internal fun JsonElement?.asMap(): Map<String, Any> = JsonParsers.asMap(this)

internal fun JsonElement?.asListOfMaps(): List<Map<String, Any>> = JsonParsers.asListOfMaps(this)

/**
 * Non-map entries are dropped silently; a missing or non-list value gives an empty list.
 */
internal fun Map<String, Any?>.listOfMapsAt(key: String): List<Map<String, Any>> =
    (get(key) as? List<*>)?.mapNotNull { it as? Map<String, Any> } ?: emptyList()

internal fun Map<String, Any?>.mapAt(key: String): Map<String, Any> =
    (get(key) as? Map<String, Any>) ?: emptyMap()
