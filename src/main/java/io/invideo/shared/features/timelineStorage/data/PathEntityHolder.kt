/*
 * Serializable wrapper around a PathEntity, whose field is visible only within this module.
 */
package io.invideo.shared.features.timelineStorage.data

import io.invideo.shared.features.timelineStorage.data.source.PathEntity

import kotlinx.serialization.Serializable

@Serializable
data class PathEntityHolder(
    internal val pathEntity: PathEntity,
)
