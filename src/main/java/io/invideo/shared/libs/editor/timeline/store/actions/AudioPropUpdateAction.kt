/*
 * Timeline action that changes one audio property of a clip, such as its volume, and can be
 * transient.
 */
package io.invideo.shared.libs.editor.timeline.store.actions

import io.invideo.shared.libs.editor.timeline.store.CanBeTransient
import io.invideo.shared.libs.graphics.rendernode.Identifier

data class AudioPropUpdateAction(
    val clipId: Identifier,
    val property: AudioProperty,
    override val isTransient: Boolean
): TimelineAction(), CanBeTransient
