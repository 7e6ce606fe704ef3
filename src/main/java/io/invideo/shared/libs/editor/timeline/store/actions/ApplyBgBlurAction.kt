/*
 * Carries an integer blur intensity and a per-instance isTransient flag that CanBeTransient
 * requires.
 */
package io.invideo.shared.libs.editor.timeline.store.actions

import io.invideo.shared.libs.editor.timeline.store.CanBeTransient

data class ApplyBgBlurAction(val intensity: Int, override val isTransient: Boolean) : TimelineAction(), CanBeTransient
