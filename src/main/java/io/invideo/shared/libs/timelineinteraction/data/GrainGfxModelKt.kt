/*
 * Default grain analytics info with zero intensity and amount, reachable from Java as
 * GrainGfxModelKt.
 */
@file:JvmName("GrainGfxModelKt")

package io.invideo.shared.libs.timelineinteraction.data

val DEFAULT_GRAIN_ANALYTICS_INFO = GrainAnalyticsInfo(0.0f, 0.0f)
