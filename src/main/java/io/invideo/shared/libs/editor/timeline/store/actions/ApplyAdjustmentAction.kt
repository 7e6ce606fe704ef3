/*
 * Carries one adjustment request as an immutable TimelineAction, and as a data class two actions
 * with equal fields compare equal.
 */
package io.invideo.shared.libs.editor.timeline.store.actions

import io.invideo.shared.libs.editor.timeline.store.ActionTarget
import io.invideo.shared.libs.editor.timeline.store.AdjustmentType
import io.invideo.shared.libs.editor.timeline.store.CanBeTransient

/**
 * The isTransient value is given per instance to satisfy CanBeTransient.
 */
data class ApplyAdjustmentAction(val target: ActionTarget, val type: AdjustmentType, val glslPathLocal:String, val uniform: Pair<String, Float>, val isPro: Boolean, override val isTransient: Boolean):TimelineAction(), CanBeTransient {
}
