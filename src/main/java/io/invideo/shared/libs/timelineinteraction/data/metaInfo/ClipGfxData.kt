/*
 * Groups a clip's optional graphics settings, each null when unset, for serialization under short
 * keys; the transition panel carries the whole object as its clip graphics data.
 */
package io.invideo.shared.libs.timelineinteraction.data.metaInfo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serialized names come from the SerialName keys rather than the property names, so properties can
 * be renamed without changing the format.
 */
@Serializable
data class ClipGfxData(
    @SerialName("effect")
    val effectData: IdData?,
    @SerialName("filter")
    val filterData: FilterData?,
    @SerialName("mask")
    val maskData: IdData?,
    @SerialName("adjustment")
    val adjustmentData: AdjustmentData?,
    @SerialName("grain")
    val grainData: GrainData?,
    @SerialName("defocus")
    val defocusData: DefocusData?,
    @SerialName("transition")
    val transitionData: TransitionData?,
    @SerialName("animation")
    val animationData: AnimationData?,
)
