/*
 * Requests an animation of a given type and duration on one clip, and declares the one error this
 * action can report.
 */
package io.invideo.shared.libs.editor.timeline.store.actions

import io.invideo.shared.libs.editor.timeline.store.AnimationType
import io.invideo.shared.libs.editor.timeline.store.CanBeTransient
import io.invideo.shared.libs.editor.timeline.store.operations.TimelineError
import io.invideo.shared.libs.graphics.rendernode.Identifier
import kotlin.time.Duration

data class UpdateAnimationAction(
  val clipId: Identifier,
  val animationType: AnimationType,
  val duration: Duration
) : TimelineAction(), CanBeTransient {
  /**
   * Fixed to true, so every instance of this action counts as transient.
   */
  override val isTransient = true

  enum class Error: TimelineError {
    NOT_ENOUGH_SPACE_TO_ADD_ANIMATION
  }
}
