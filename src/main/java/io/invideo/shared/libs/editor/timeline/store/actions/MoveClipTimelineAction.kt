/*
 * Requests moving clip clipId to layer layerId at dropTime, with isNewLayer as an extra flag. As a
 * plain class, instances compare by identity.
 */
package io.invideo.shared.libs.editor.timeline.store.actions

import io.invideo.shared.libs.editor.timeline.store.operations.TimelineError
import io.invideo.shared.libs.graphics.rendernode.Identifier
import kotlin.time.Duration

class MoveClipTimelineAction(
    val clipId: Identifier,
    val layerId: Identifier,
    val isNewLayer: Boolean,
    val dropTime: Duration
) : TimelineAction() {

    enum class Error : TimelineError
}
