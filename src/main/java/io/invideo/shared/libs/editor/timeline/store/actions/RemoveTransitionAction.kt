/*
 * Timeline action data holding only an ActionTarget, so two instances are equal when their targets
 * are equal.
 */
package io.invideo.shared.libs.editor.timeline.store.actions

import io.invideo.shared.libs.editor.timeline.store.ActionTarget

data class RemoveTransitionAction(
    val target: ActionTarget
): TimelineAction()
