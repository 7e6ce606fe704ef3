/*
 * Pairs the render node to change with the transform property to apply to it.
 */
package io.invideo.shared.libs.editor.timeline.store.actions

import io.invideo.shared.libs.graphics.rendernode.Identifier

data class TransformClipTimelineAction(val renderNodeId: Identifier, val transform: TransformProperty) : TimelineAction()
