/*
 * Stores a string-keyed map of DisplayMetaEntity as one JSON object string, each value nested with
 * its snake_case URL keys.
 */
package io.invideo.shared.database

import com.squareup.sqldelight.ColumnAdapter
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

class StringTemplateMetaColumnAdapter(
    private val json: Json
) : ColumnAdapter<Map<String, DisplayMetaEntity>, String> {

    /**
     * Built once per adapter; decode throws if stored text lacks any of the three required URL
     * fields.
     */
    private val mapSerializer =
        MapSerializer(String.serializer(), DisplayMetaEntity.serializer())

    override fun decode(databaseValue: String): Map<String, DisplayMetaEntity> {
        return json.decodeFromString(mapSerializer, databaseValue)
    }

    override fun encode(value: Map<String, DisplayMetaEntity>): String {
        return json.encodeToString(mapSerializer, value)
    }
}
