/*
 * Timeline action that sets one text property on a clip and can be transient.
 */
package io.invideo.shared.libs.editor.timeline.store.actions

import io.invideo.shared.libs.editor.timeline.store.CanBeTransient
import io.invideo.shared.libs.graphics.rendernode.Identifier

/**
 * A plain class rather than a data class, so two instances are equal only when they are the same
 * object.
 */
class ApplyTextPropertyAction(
    val clipId: Identifier,
    val property: TextProperty,
    override val isTransient: Boolean
) : TimelineAction(), CanBeTransient
