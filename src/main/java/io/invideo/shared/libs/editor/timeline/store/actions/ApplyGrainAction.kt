/*
 * Timeline action that applies grain to an ActionTarget using a GLSL file, one float uniform and a
 * pro flag, and can be marked transient.
 */
package io.invideo.shared.libs.editor.timeline.store.actions

import io.invideo.shared.libs.editor.timeline.store.ActionTarget
import io.invideo.shared.libs.editor.timeline.store.CanBeTransient

data class ApplyGrainAction(
    val target: ActionTarget,
    val glslFilePath: String,
    val uniform: Pair<String, Float>,
    val isPro: Boolean,
    override val isTransient: Boolean,
) : TimelineAction(), CanBeTransient
