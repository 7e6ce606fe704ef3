/*
 * Carries a plan action's text, action value and URL through kotlinx.serialization.
 */
package io.invideo.shared.features.subscription.data.sources.remote

import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding fails if any is missing.
 */
@Serializable
data class PlanActionDTO(
    val actionText: String,
    val action: String,
    val actionUrl: String
)
