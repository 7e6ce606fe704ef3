/*
 * Default step and threshold used by AngleSnapping's constructor and companion.
 */
@file:JvmName("AngleSnappingKt")

package io.invideo.shared.libs.snapping

import com.soywiz.korma.geom.degrees

internal val DEFAULT_ANGLE_SNAPPING_MULTIPLE = 30.degrees
internal val DEFAULT_ANGLE_SNAPPING_THRESHOLD = 1.degrees
