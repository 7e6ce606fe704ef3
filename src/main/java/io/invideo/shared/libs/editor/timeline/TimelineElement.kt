/*
 * Sealed base for timeline items, giving each an identifier, a start time and a duration.
 */
package io.invideo.shared.libs.editor.timeline

import io.invideo.shared.libs.graphics.rendernode.Identifier
import kotlin.time.Duration

sealed class TimelineElement {
    abstract val id: Identifier
    abstract val startTime: Duration
    abstract val duration: Duration
}
