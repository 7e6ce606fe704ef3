/*
 * Flip request for one clip, sent as a timeline action along with a local GLSL shader path.
 */
package io.invideo.shared.libs.editor.timeline.store.actions

import io.invideo.shared.libs.graphics.rendernode.Identifier

data class ApplyFlipAction(
    val clipId: Identifier,
    val property: FlipProperty,
    val glslLocalPath: String,
) : TimelineAction()
