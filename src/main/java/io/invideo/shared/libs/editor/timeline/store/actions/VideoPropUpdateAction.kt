/*
 * Timeline action that applies one video property change to a target, with the caller deciding
 * whether it is transient.
 */
package io.invideo.shared.libs.editor.timeline.store.actions

import io.invideo.shared.libs.editor.timeline.store.ActionTarget
import io.invideo.shared.libs.editor.timeline.store.CanBeTransient

data class VideoPropUpdateAction(
    val target: ActionTarget,
    val property: VideoProperty,
    override val isTransient: Boolean,
) : TimelineAction(), CanBeTransient
