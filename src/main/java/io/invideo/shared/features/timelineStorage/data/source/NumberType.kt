/*
 * Type tags that select how NumberEntity text is parsed.
 */
package io.invideo.shared.features.timelineStorage.data.source

import kotlinx.serialization.Serializable

@Serializable
enum class NumberType {
    DOUBLE,
    FLOAT,
    INT,
    LONG,
    SHORT,
    BYTE
}
