/*
 * Converts clips to and from their stored entity form, passing nested render nodes and transitions
 * to their own converters.
 */
package io.invideo.shared.features.timelineStorage.data.source

import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.graphics.rendernode.Identifier
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Start time and duration are cut to whole milliseconds, so any sub-millisecond part is lost on a
 * save and reload.
 */
fun Clip.toClipEntity(): ClipEntity =
    ClipEntity(
        id = id.value,
        renderNode = renderNode.toRenderNodeEntity(),
        startTime = startTime.inWholeMilliseconds,
        duration = duration.inWholeMilliseconds,
        transition = transition?.toTransitionEntity(),
    )

/**
 * Millisecond values become durations again, and a missing transition stays null.
 */
fun ClipEntity.toClip(): Clip =
    Clip(
        id = Identifier.from(id),
        renderNode = renderNode.toRenderNode(),
        startTime = startTime.toDuration(DurationUnit.MILLISECONDS),
        duration = duration.toDuration(DurationUnit.MILLISECONDS),
        transition = transition?.toTransition(),
    )
