package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Transition
import kotlin.time.Duration

// Half of the transition's duration, or zero when there is no transition.
internal fun Transition?.getHalfDuration() = if (this != null) {
    // A 3 s transition gives 1.5 s.
    duration / 2
} else {
    Duration.ZERO
}
