/*
 * Settings for building a renderer: size, target, a video-only flag, a frame rate that defaults to
 * 30, a player config and two callbacks, one run with Views as receiver.
 */
package io.invideo.shared.libs.graphics.renderer

import com.soywiz.korge.view.Views
import io.invideo.shared.libs.graphics.rendernode.Size

class RendererConfiguration(
    val size: Size,
    val target: RenderTarget,
    val isVideoOnly: Boolean = false,
    val targetFps: Double = 30.0,
    val playersConfig: PlayersConfig = PlayersConfig.DEFAULT,
    val initializationComplete: Views.() -> Unit,
    val onRendererSignalsInitialized: (RendererSignals) -> Unit
)
