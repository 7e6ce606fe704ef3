/*
 * Decodes a JSON string into a TimelineSeekModel, returning null for null input.
 */
@file:JvmName("TimelineSeekModelKt")

package io.invideo.shared.libs.timelineinteraction.data

import kotlinx.serialization.json.Json

fun decodeStringToTimelineSeekModel(encodedValue: String?): TimelineSeekModel? {
    // Errors from malformed JSON propagate to the caller.
    return encodedValue?.let { value ->
        Json.decodeFromString<TimelineSeekModel>(value)
    }
}
