// Part of the local stand-in server (LocalServer): the Apple Music catalogue search, whose songs sit two levels deep
// in the answer (results.songs.data) with a "next" link to the following page.
package io.invideo.localserver

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.io.File
import java.net.URLEncoder

/** GET {appleMusic}/v1/catalog/{storefront}/search */
internal val APPLE_MUSIC_SEARCH = Regex("/appleMusic/v1/catalog/([a-z]{2})/search")

/** Finds the songs whose name or artist holds the term (case-insensitive), a page at a time. */
internal class AppleMusicSearch(private val dataDir: File, private val address: String) {

    fun answer(path: String, query: Map<String, String>): JsonElement {
        val storefront = APPLE_MUSIC_SEARCH.matchEntire(path)!!.groupValues[1]
        val term = query["term"].orEmpty().trim()
        val offset = query["offset"]?.toIntOrNull() ?: 0
        val limit = query["limit"]?.toIntOrNull()?.coerceIn(1, MAX_LIMIT) ?: DEFAULT_LIMIT
        val songs = Json.parseToJsonElement(File(dataDir, SONGS).readText().replace("\"/files/", "\"$address/files/"))
            .jsonObject.getValue("data").jsonArray
            .filter { song ->
                val attributes = song.jsonObject.getValue("attributes").jsonObject
                term.isNotEmpty() && listOf("name", "artistName").any {
                    attributes.getValue(it).jsonPrimitive.content.contains(term, ignoreCase = true)
                }
            }
        fun page(start: Int) = "/v1/catalog/$storefront/search?offset=$start&term=${URLEncoder.encode(term, "UTF-8")}&types=songs"
        return buildJsonObject {
            put("results", buildJsonObject {
                put("songs", buildJsonObject {
                    put("href", page(offset))
                    put("next", page(offset + limit))
                    put("data", JsonArray(songs.drop(offset).take(limit)))
                })
            })
        }
    }

    private companion object {
        const val SONGS = "appleMusic/songs.json"
        const val DEFAULT_LIMIT = 5
        const val MAX_LIMIT = 25
    }
}
