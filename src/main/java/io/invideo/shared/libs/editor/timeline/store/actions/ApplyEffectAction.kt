/*
 * Holds a list of Shaders for one effect id and target. Unlike ApplyFilterAction, it does not
 * implement CanBeTransient.
 */
package io.invideo.shared.libs.editor.timeline.store.actions

import io.invideo.shared.libs.editor.timeline.store.ActionTarget
import io.invideo.shared.libs.graphics.rendernode.Shader

data class ApplyEffectAction(val target: ActionTarget, val effectId: String, val shaders: List<Shader>, val isPro: Boolean):TimelineAction() {
}
