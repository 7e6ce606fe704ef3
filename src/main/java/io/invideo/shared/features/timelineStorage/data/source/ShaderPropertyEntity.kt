/*
 * Serializable shader animation property, identified solely by its key string.
 */
package io.invideo.shared.features.timelineStorage.data.source

import kotlinx.serialization.Serializable

@Serializable
data class ShaderPropertyEntity(
    val key: String,
) : PropEntity<ShaderPropertyEntity>
