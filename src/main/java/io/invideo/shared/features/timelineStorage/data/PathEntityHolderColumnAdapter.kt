/*
 * Stores a PathEntityHolder in a text column as the JSON of its inner PathEntity alone, without a
 * wrapper object. On read, the decoded PathEntity is wrapped in a new holder. The column text
 * therefore matches a plainly serialized PathEntity.
 */
package io.invideo.shared.features.timelineStorage.data

import com.squareup.sqldelight.ColumnAdapter

import io.invideo.shared.features.timelineStorage.data.source.PathEntity

import kotlinx.serialization.json.Json
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

class PathEntityHolderColumnAdapter(private val json: Json) :
    ColumnAdapter<PathEntityHolder, String> {

    override fun decode(databaseValue: String): PathEntityHolder {
        return PathEntityHolder(
            pathEntity = json.decodeFromString<PathEntity>(databaseValue)
        )
    }

    override fun encode(value: PathEntityHolder): String {
        return json.encodeToString(value.pathEntity)
    }
}
