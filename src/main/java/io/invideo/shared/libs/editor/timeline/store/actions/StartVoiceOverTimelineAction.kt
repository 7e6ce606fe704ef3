/*
 * Requests starting a voice-over clip newClipId from the resource at path, with seekerTime. It
 * implements CanBeTransient and reports itself transient for every instance.
 */
package io.invideo.shared.libs.editor.timeline.store.actions

import io.invideo.shared.libs.editor.timeline.store.AdditionalInfo
import io.invideo.shared.libs.editor.timeline.store.CanBeTransient
import io.invideo.shared.libs.editor.timeline.store.operations.TimelineError
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.ResourcePath
import kotlin.time.Duration

data class StartVoiceOverTimelineAction(
    val newClipId: Identifier,
    val path: ResourcePath,
    val seekerTime: Duration
) : TimelineAction(), CanBeTransient {

    /**
     * Declared in the body rather than the constructor, so copy(), equals and hashCode ignore it
     * and it stays true.
     */
    override val isTransient: Boolean = true

    enum class Error : TimelineError

    data class Info(val clipId: Identifier) : AdditionalInfo
}
