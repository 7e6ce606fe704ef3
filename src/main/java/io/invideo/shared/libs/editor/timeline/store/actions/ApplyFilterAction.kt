/*
 * Single-shader counterpart of ApplyEffectAction, keyed by filterId. It also implements
 * CanBeTransient, so an isTransient flag travels with each instance.
 */
package io.invideo.shared.libs.editor.timeline.store.actions

import io.invideo.shared.libs.editor.timeline.store.ActionTarget
import io.invideo.shared.libs.editor.timeline.store.CanBeTransient
import io.invideo.shared.libs.graphics.rendernode.Shader

data class ApplyFilterAction(val target: ActionTarget, val filterId: String, val shader: Shader, val isPro: Boolean, override val isTransient: Boolean):TimelineAction(),
    CanBeTransient
