/*
 * Lets SQLDelight keep MetadataEntity in a text column as JSON. The injected Json instance does
 * both the encoding and the decoding, so its settings govern both.
 */
package io.invideo.shared.features.timelineStorage.data

import com.squareup.sqldelight.ColumnAdapter

import kotlinx.serialization.json.Json
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

class MetadataEntityColumnAdapter(private val json: Json) :
    ColumnAdapter<MetadataEntity, String> {

    override fun decode(databaseValue: String): MetadataEntity =
        json.decodeFromString(databaseValue)

    override fun encode(value: MetadataEntity): String =
        json.encodeToString(value)
}
