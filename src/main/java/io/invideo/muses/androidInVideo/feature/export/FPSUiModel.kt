/*
 * Lists the frame rates the export dialog offers, in order, with 30 marked recommended.
 */
package io.invideo.muses.androidInvideo.feature.export

data class FPSUiModel(
    val fps: FPS,
    val isRecommended: Boolean,
)

val supportedFPS =
    listOf(
        FPSUiModel(FPS.FPS_30, isRecommended = true),
        FPSUiModel(FPS.FPS_60, isRecommended = false),
    )
