/*
 * Immutable TimelineAction for a defocus request on an ActionTarget. It has the same fields as
 * ApplyAdjustmentAction, but is typed by DefocusType and names its path glslFilePathLocal.
 */
package io.invideo.shared.libs.editor.timeline.store.actions

import io.invideo.shared.libs.editor.timeline.store.ActionTarget
import io.invideo.shared.libs.editor.timeline.store.CanBeTransient
import io.invideo.shared.libs.editor.timeline.store.DefocusType

data class ApplyDefocusAction(
    val target: ActionTarget,
    val type: DefocusType,
    val glslFilePathLocal: String,
    val uniform: Pair<String, Float>,
    val isPro: Boolean,
    override val isTransient: Boolean
) : TimelineAction(), CanBeTransient
