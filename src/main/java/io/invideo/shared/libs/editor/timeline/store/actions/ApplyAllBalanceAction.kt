/*
 * Holds a clip Identifier and a ShaderType as an immutable TimelineAction with value-based
 * equality.
 */
package io.invideo.shared.libs.editor.timeline.store.actions

import io.invideo.shared.libs.editor.timeline.store.ShaderType
import io.invideo.shared.libs.graphics.rendernode.Identifier

data class ApplyAllBalanceAction (val clipId: Identifier, val shaderType: ShaderType):TimelineAction() {
}
