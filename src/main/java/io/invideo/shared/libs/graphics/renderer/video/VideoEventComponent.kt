/*
 * Plays, pauses or seeks a KorviView from renderer events, turning a global seek time into a
 * position on the view's own media timeline.
 */
package io.invideo.shared.libs.graphics.renderer.video

import com.soywiz.klock.hr.HRTimeSpan
import com.soywiz.korev.Event
import com.soywiz.korge.component.EventComponent

import io.invideo.shared.libs.graphics.renderer.VideoEvent
import io.invideo.shared.libs.graphics.renderer.VideoSeekEvent
import io.invideo.shared.libs.graphics.renderer.mapper.nodeStartTime

class VideoEventComponent(override val view: KorviView) : EventComponent {
  private var prevSeekTimeMs: Long = -1

  override fun onEvent(event: Event) {
    if (event is VideoEvent) {
      if (event.shouldPlay) view.play()
      else view.pause()
    } else if (event is VideoSeekEvent) {
      val localSeekTimeMs =
        event.seekTimeMs - view.nodeStartTime.inWholeMilliseconds

      // A view with no playable seeks at normal speed.
      val speed = view.playable?.speed ?: 1.0f

      // For example, a seek to 5000 ms on a node that starts at 2000 ms with speed 1.5 gives 3000
      // × 1.5 = 4500 ms.
      val localSpeedAdjustedSeekTimeMs =
        localSeekTimeMs * speed

      view.seekTo(HRTimeSpan.fromMilliseconds(localSpeedAdjustedSeekTimeMs))
      prevSeekTimeMs = localSpeedAdjustedSeekTimeMs.toLong()
    }
  }
}
