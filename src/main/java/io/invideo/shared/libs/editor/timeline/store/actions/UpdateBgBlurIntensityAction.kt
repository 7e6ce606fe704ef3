/*
 * Carries a background blur intensity as an Int and always marks itself transient.
 */
package io.invideo.shared.libs.editor.timeline.store.actions

import io.invideo.shared.libs.editor.timeline.store.CanBeTransient

data class UpdateBgBlurIntensityAction(val intensity: Int) : TimelineAction(), CanBeTransient {

		override val isTransient = true
}
