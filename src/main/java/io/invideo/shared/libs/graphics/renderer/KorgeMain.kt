/*
 * Starts the Korge engine for the renderer. It builds an IVModule from the configuration and the
 * optional video frame interface, then passes it to Korge together with the optional game window.
 * Once the scene is constructed, the configuration callbacks receive the views and the
 * MutableRendererSignals taken from the views' injector, and offscreen targets have their stage
 * flipped. The views hook then sets per-frame task time, export mode and target fps from the
 * configuration.
 */
package io.invideo.shared.libs.graphics.renderer

import com.soywiz.klock.seconds
import com.soywiz.korge.Korge
import com.soywiz.korgw.GameWindow
import io.invideo.shared.libs.graphics.renderer.video.VideoFrameInterface
import io.invideo.shared.libs.graphics.rendernode.Size

internal suspend fun korgeMain() {
    // Default configuration: on-screen display without a game window or video frame interface.
    korgeMain(
        RendererConfiguration(
            Size(512.0, 1000.0),
            RenderTarget.DISPLAY,
            false,
            30.0,
            PlayersConfig.DEFAULT,
            { },
            { }
        ), null, null
    )
}

internal suspend fun korgeMain(
    rendererConfiguration: RendererConfiguration,
    gameWindow: GameWindow?,
    videoFrameInterface: VideoFrameInterface?,
) {
    val iVModule = IVModule(rendererConfiguration, videoFrameInterface)

    Korge(
        Korge.Config(
            module = iVModule,
            gameWindow = gameWindow,
            debug = false,
            constructedScene = { views ->
                // Notify initialization completion
                rendererConfiguration.initializationComplete.invoke(views)
                views.injector.getSync<MutableRendererSignals>().also {
                    rendererConfiguration.onRendererSignalsInitialized.invoke(it)
                }

                // Flip the stage vertically for offscreen rendering
                when(rendererConfiguration.target) {
                    RenderTarget.OFFSCREEN -> {
                        views.stage.scaleY = -1.0
                        // A Y scale of -1 mirrors content around the top edge, so shifting the
                        // stage down by the virtual height brings it back into view. With height
                        // 1000, for example, y 0 lands at 1000 and y 1000 lands at 0.
                        views.stage.y = views.virtualHeightDouble
                    }
                    else -> {} // Do nothing
                }
            },
            constructedViews = { views ->
                views.gameWindow.coroutineDispatcher.maxAllocatedTimeForTasksPerFrame =
                    0.1.seconds // Allow up to 0.1 s per frame for tasks queued on the UI thread.
                views.ag.adjustFrameRenderBufferSize = false
                views.isExport = rendererConfiguration.isVideoOnly
                views.targetFps = rendererConfiguration.targetFps
            }
        )
    )
}
