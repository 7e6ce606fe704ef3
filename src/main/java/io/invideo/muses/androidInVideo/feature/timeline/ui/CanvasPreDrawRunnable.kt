/*
 * Builds a display renderer configuration sized to the GL view's current pixel size and loads it
 * into that view as a module. The configuration wires in two callbacks. One runs canvas setup once
 * initialization completes. The other forwards renderer signals to the view manager.
 */
package io.invideo.muses.androidInVideo.feature.timeline.ui

import android.view.View

import io.invideo.shared.libs.graphics.korgewrapper.KorAndroidView
import io.invideo.shared.libs.graphics.renderer.IVModule
import io.invideo.shared.libs.graphics.renderer.PlayersConfig
import io.invideo.shared.libs.graphics.renderer.RenderTarget
import io.invideo.shared.libs.graphics.renderer.RendererConfiguration
import io.invideo.shared.libs.graphics.rendernode.Size

internal class CanvasPreDrawRunnable(
    private val view: View,
    private val viewManager: TimelineViewManager,
) : Runnable {
    override fun run() {
        // Width and height are read when the runnable runs, so it must run after the view is laid
        // out; before layout both read as zero.
        val glViewSize = Size(
            width = viewManager.binding.glView.width.toDouble(),
            height = viewManager.binding.glView.height.toDouble()
        )

        val initConfig = RendererConfiguration(
            size = glViewSize,
            target = RenderTarget.DISPLAY,
            playersConfig = PlayersConfig(KorAndroidView.PLAYERS_CONFIG_MAP),
            initializationComplete = CanvasInitializedCallback(viewManager),
            onRendererSignalsInitialized = RendererSignalsCallback(viewManager)
        )

        val module = IVModule(initConfig, null)
        viewManager.binding.glView.loadModule(module, KorAndroidView.BASE_LAYER_PLAYER_CACHE_CONFIG_ID)
    }
}
