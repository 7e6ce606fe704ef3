/*
 * Serializable record pairing a uniform's string key with its stored value entity.
 */
package io.invideo.shared.features.timelineStorage.data.source

import kotlinx.serialization.Serializable

@Serializable
data class UniformEntity(
    val key: String,
    val value: ValueEntity,
)
