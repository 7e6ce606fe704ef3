/*
 * An event carrying a map from node identifier to start Duration, so each identifier has at most
 * one start time.
 */
package io.invideo.shared.libs.graphics.renderer

import com.soywiz.korev.Event
import io.invideo.shared.libs.graphics.rendernode.Identifier
import kotlin.time.Duration

data class SetNodesStartTimeEvent(
    val startTimeMap: Map<Identifier, Duration>
) : Event()
