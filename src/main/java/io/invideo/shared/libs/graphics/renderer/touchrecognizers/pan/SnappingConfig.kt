/*
 * Holds the snapping defaults and keeps per-Views snapping settings as Extra properties. Each
 * setting is made lazily with its default on first read and then stays on that Views instance. The
 * speed bounds are in centimetres per second, and the window defaults to half a second.
 */
package io.invideo.shared.libs.graphics.renderer.touchrecognizers.pan

import com.soywiz.kds.Extra
import com.soywiz.klock.TimeSpan
import com.soywiz.korge.view.Views

/**
 * With infinite bounds, no finite speed lies outside the default range.
 */
const val DEFAULT_SNAPPING_SPEED_MIN_IN_CM_PER_S = Double.NEGATIVE_INFINITY
const val DEFAULT_SNAPPING_SPEED_MAX_IN_CM_PER_S = Double.POSITIVE_INFINITY

const val DEFAULT_SNAPPING_WINDOW_IN_S = 0.5

var Views.snappingEnabled: Boolean by Extra.Property { true }
var Views.snappingSpeedMin: Double by Extra.Property { DEFAULT_SNAPPING_SPEED_MIN_IN_CM_PER_S }
var Views.snappingSpeedMax: Double
        by Extra.Property { DEFAULT_SNAPPING_SPEED_MAX_IN_CM_PER_S }
var Views.snappingWindow: TimeSpan by Extra.Property { TimeSpan.fromSeconds(DEFAULT_SNAPPING_WINDOW_IN_S) }
