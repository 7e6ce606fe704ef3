/*
 * Stores a String-to-String map as a JSON object string in one column via the injected Json.
 */
package io.invideo.shared.database

import com.squareup.sqldelight.ColumnAdapter
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

class StringMapColumnAdapter(
    private val json: Json
) : ColumnAdapter<Map<String, String>, String> {

    /**
     * Serializer built once and reused; decode throws on text that is not a JSON object of string
     * values.
     */
    private val mapSerializer =
        MapSerializer(String.serializer(), String.serializer())

    override fun decode(databaseValue: String): Map<String, String> {
        return json.decodeFromString(mapSerializer, databaseValue)
    }

    override fun encode(value: Map<String, String>): String {
        return json.encodeToString(mapSerializer, value)
    }
}
