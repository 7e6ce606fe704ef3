@file:JvmName("ClipGfxDataKt")

package io.invideo.shared.libs.timelineinteraction.data.metaInfo

import io.invideo.shared.libs.timelineinteraction.data.TransitionPanelMetaData

/**
 * Split is never offered on this panel; e.g. range 0.5..3.0 gives minDuration 0.5, maxDuration
 * 3.0.
 */
fun ClipGfxData.toTransitionPanelProperty(
    clipMetaData: ClipMetaData,
    durationRange: ClosedRange<Float>
) = TransitionPanelMetaData(
    clipMetaData = clipMetaData,
    isSplitEnable = false,
    clipGfxData = this,
    durationTimeRange = DurationData(
        minDuration = durationRange.start,
        maxDuration = durationRange.endInclusive
    )
)
