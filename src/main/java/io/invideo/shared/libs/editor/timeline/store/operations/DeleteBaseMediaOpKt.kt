/*
 * Half of a transition's duration, or zero when the transition is null.
 */
@file:JvmName("DeleteBaseMediaOpKt")

package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Transition
import kotlin.time.Duration

internal fun Transition?.getHalfDuration() = this?.let { it.duration / 2 } ?: Duration.ZERO
