package io.invideo.shared.libs.timelineinteraction.data

import kotlinx.serialization.Serializable

/**
 * Represents additional metadata about effect to be used for analytics
 *
 * @property name Name of the effect.
 * @property category Category of the effect.
 */
@Serializable
data class EffectAnalyticsMetadata(
    val name: String,
    val category: String
)
