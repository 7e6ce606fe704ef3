/*
 * Maps a serialized upgrade-details payload onto Kotlin properties through snake_case keys.
 */
package io.invideo.shared.features.subscription.data.sources.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding fails when any of the three keys is missing.
 */
@Serializable
data class UpgradeDetailsDTO(
    @SerialName("action_available")
    val actionAvailable: Boolean,
    @SerialName("action_title")
    val actionTitle: String,
    @SerialName("upgradeable_plan_ids")
    val upgradablePlanIds: List<Int>
)
