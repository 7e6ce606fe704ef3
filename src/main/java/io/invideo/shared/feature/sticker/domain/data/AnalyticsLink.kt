/*
 * Serializable wrapper holding a single analytics URL string.
 */
package io.invideo.shared.feature.sticker.domain.data

import kotlinx.serialization.Serializable

@Serializable
data class AnalyticsLink(val url: String)
