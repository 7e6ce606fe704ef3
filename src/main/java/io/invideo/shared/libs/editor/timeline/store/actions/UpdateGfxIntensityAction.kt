/*
 * Sets a Float intensity for a shader uniform, addressed by target, shader type, element id and
 * uniform key; every instance is transient.
 */
package io.invideo.shared.libs.editor.timeline.store.actions

import io.invideo.shared.libs.editor.timeline.store.ActionTarget
import io.invideo.shared.libs.editor.timeline.store.CanBeTransient
import io.invideo.shared.libs.editor.timeline.store.ShaderType

data class UpdateGfxIntensityAction(
  val actionTarget: ActionTarget,
  val shaderType: ShaderType,
  val shaderElementId: String,
  val intensity: Float,
  val uniformKey: String
) : TimelineAction(), CanBeTransient {

  override val isTransient: Boolean = true
}
