package io.invideo.shared.features.timelineStorage.data.source

import kotlinx.serialization.Serializable

/**
 * Holds a start and end value of type T; nothing checks their order.
 */
@Serializable
data class RangeEntity<T>(val start: T, val end: T)
