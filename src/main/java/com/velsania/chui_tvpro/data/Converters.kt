/*
 * Converts each list type used by entity fields to and from a single JSON string with Gson,
 * through one writer and one reader per element type. A null list is written as "[]", so these
 * columns never hold SQL NULL, and a null never comes back from a read. Room calls these methods
 * whenever an entity field has one of these list types.
 */
package com.velsania.chui_tvpro.data

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velsania.chui_tvpro.models.Episode
import com.velsania.chui_tvpro.models.GameDownloadLink
import com.velsania.chui_tvpro.models.SimuliziChapter
import java.lang.reflect.Type

/**
 * Room TypeConverters — store lists as a single JSON string.
 * Blank or unparsable JSON reads back as an empty list.
 */
class Converters {

    /**
     * The TypeTokens keep each generic element type that erasure would otherwise lose, so Gson
     * builds Episode, GameDownloadLink and SimuliziChapter objects rather than maps. The Gson
     * instance and the tokens are created once and shared by every call.
     */
    companion object {
        private val gson = Gson()
        private val stringListType = object : TypeToken<List<String>>() {}.type
        private val episodeListType = object : TypeToken<List<Episode>>() {}.type
        private val downloadLinkListType = object : TypeToken<List<GameDownloadLink>>() {}.type
        private val chapterListType = object : TypeToken<List<SimuliziChapter>>() {}.type
    }

    @TypeConverter
    fun stringListToJson(list: List<String>?): String {
        // orEmpty turns a null list into an empty one, so the column receives "[]", which fits the
        // NOT NULL text columns.
        return gson.toJson(list.orEmpty())
    }

    @TypeConverter
    fun jsonToStringList(json: String?): List<String> {
        if (json.isNullOrBlank()) return emptyList()
        // Gson returns null for the JSON literal null and throws on malformed text; runCatching
        // with getOrNull and orEmpty maps both to an empty list. For example, ["a","b"] reads back
        // as a list of "a" and "b".
        return runCatching { gson.fromJson<List<String>>(json, stringListType) }
            .getOrNull().orEmpty()
    }

    @TypeConverter
    fun episodeListToJson(list: List<Episode>?): String {
        return gson.toJson(list.orEmpty())
    }

    @TypeConverter
    fun jsonToEpisodeList(json: String?): List<Episode> {
        if (json.isNullOrBlank()) return emptyList()
        return runCatching { gson.fromJson<List<Episode>>(json, episodeListType) }
            .getOrNull().orEmpty()
    }

    @TypeConverter
    fun downloadLinkListToJson(list: List<GameDownloadLink>?): String {
        return gson.toJson(list.orEmpty())
    }

    @TypeConverter
    fun jsonToDownloadLinkList(json: String?): List<GameDownloadLink> {
        if (json.isNullOrBlank()) return emptyList()
        // Each of these readers parses the whole list at once, so one malformed element makes the
        // entire list read back as empty, not just that entry.
        return runCatching { gson.fromJson<List<GameDownloadLink>>(json, downloadLinkListType) }
            .getOrNull().orEmpty()
    }

    @TypeConverter
    fun chapterListToJson(list: List<SimuliziChapter>?): String {
        return gson.toJson(list.orEmpty())
    }

    @TypeConverter
    fun jsonToChapterList(json: String?): List<SimuliziChapter> {
        if (json.isNullOrBlank()) return emptyList()
        return runCatching { gson.fromJson<List<SimuliziChapter>>(json, chapterListType) }
            .getOrNull().orEmpty()
    }
}
