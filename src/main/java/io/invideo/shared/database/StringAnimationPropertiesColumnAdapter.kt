/*
 * Stores a list of AnimationPropertiesEntity as a JSON array string in one column, using the
 * injected Json both ways.
 */
package io.invideo.shared.database

import com.squareup.sqldelight.ColumnAdapter
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

class StringAnimationPropertiesColumnAdapter(
    private val json: Json
) : ColumnAdapter<List<AnimationPropertiesEntity>, String> {

    /**
     * Built once and shared by decode and encode; malformed column text makes decode throw.
     */
    private val listSerializer = ListSerializer(AnimationPropertiesEntity.serializer())

    override fun decode(databaseValue: String): List<AnimationPropertiesEntity> {
        return json.decodeFromString(listSerializer, databaseValue)
    }

    override fun encode(value: List<AnimationPropertiesEntity>): String {
        return json.encodeToString(listSerializer, value)
    }
}
