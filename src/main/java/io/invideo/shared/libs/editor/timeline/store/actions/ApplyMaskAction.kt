/*
 * Timeline action that applies a mask image, tagged with maskId and a pro flag, to an
 * ActionTarget.
 */
package io.invideo.shared.libs.editor.timeline.store.actions

import io.invideo.shared.libs.editor.timeline.store.ActionTarget

data class ApplyMaskAction(
    val target: ActionTarget,
    val maskImgPath: String,
    val maskId: String,
    val isPro: Boolean
) : TimelineAction()
