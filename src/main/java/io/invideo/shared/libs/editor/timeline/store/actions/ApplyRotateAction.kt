/*
 * Timeline action that carries a rotate property for the clip with the given identifier.
 */
package io.invideo.shared.libs.editor.timeline.store.actions

import io.invideo.shared.libs.graphics.rendernode.Identifier

data class ApplyRotateAction(
    val clipId: Identifier,
    val property: RotateProperty,
) : TimelineAction()
