/*
 * Groups a plan's action text, action and URL; kotlinx.serialization requires all three when
 * decoding.
 */
package io.invideo.shared.features.subscription.domain.data

import kotlinx.serialization.Serializable

@Serializable
data class PlanAction(
    val actionText: String,
    val action: String,
    val actionUrl: String
)
