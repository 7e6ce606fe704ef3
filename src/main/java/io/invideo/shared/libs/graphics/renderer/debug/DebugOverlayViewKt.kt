/*
 * Returns the stage's first DebugOverlayView child, creating and attaching one when none exists,
 * so repeated reads reuse it.
 */
@file:JvmName("DebugOverlayViewKt")

package io.invideo.shared.libs.graphics.renderer.debug

import com.soywiz.korge.view.Stage
import com.soywiz.korge.view.addTo

val Stage.debugOverlayView: DebugOverlayView
    get() = children.filterIsInstance<DebugOverlayView>().firstOrNull() ?: DebugOverlayView().addTo(this)
