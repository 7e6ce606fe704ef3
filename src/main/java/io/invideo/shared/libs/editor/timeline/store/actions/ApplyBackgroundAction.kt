/*
 * Immutable TimelineAction that pairs a Shader with its ShaderSubType under a string id, and
 * data-class equality compares all three.
 */
package io.invideo.shared.libs.editor.timeline.store.actions

import io.invideo.shared.libs.editor.timeline.store.ShaderSubType
import io.invideo.shared.libs.graphics.rendernode.Shader

data class ApplyBackgroundAction(
    val id: String,
    val shader: Shader,
    val subType: ShaderSubType
) : TimelineAction()
