// Stands in for KorGE/korlibs 3.x (korge): Korge(config), the engine start. It builds the Views
// for the game window, runs the module's injector setup, starts its main scene, then updates and
// renders the stage on every frame of the window until it is destroyed.
package com.soywiz.korge

import com.soywiz.korev.DestroyEvent
import com.soywiz.korev.MouseEvent
import com.soywiz.korev.RenderEvent
import com.soywiz.korev.ReshapeEvent
import com.soywiz.korev.TouchEvent
import com.soywiz.korge.input.Input
import com.soywiz.korge.scene.Module
import com.soywiz.korge.scene.Scene
import com.soywiz.korge.view.Views
import com.soywiz.korgw.GameWindow
import com.soywiz.korinject.AsyncInjector
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withContext

object Korge {
    class Config(
        val module: Module,
        val gameWindow: GameWindow? = null,
        val debug: Boolean = false,
        val constructedScene: Scene.(Views) -> Unit = {},
        val constructedViews: (Views) -> Unit = {},
    )

    /** Runs [config]'s module in its game window until the window is destroyed. */
    suspend operator fun invoke(config: Config) {
        val gameWindow = config.gameWindow ?: GameWindow()
        val injector = AsyncInjector()
        val context: CoroutineContext = coroutineContext + injector + gameWindow
        withContext(context) {
            val views = Views(coroutineContext, gameWindow.ag, injector, Input(), gameWindow)
            injector.mapInstance(Views::class, views)
            injector.mapInstance(CoroutineContext::class, coroutineContext)
            injector.mapInstance(AsyncInjector::class, injector)
            val module = config.module
            views.setVirtualSize(module.size.width, module.size.height)
            config.constructedViews(views)
            module.runConfigure(injector)

            val destroyed = CompletableDeferred<Unit>()
            gameWindow.addEventListener(RenderEvent::class) { views.frameUpdateAndRender() }
            gameWindow.addEventListener(TouchEvent::class) { views.dispatchTouchEvent(it) }
            gameWindow.addEventListener(MouseEvent::class) { views.dispatchMouseEvent(it) }
            // Ignores window resizes, while KorGE's own start resizes the views to the new window
            // size.
            gameWindow.addEventListener(ReshapeEvent::class) { }
            gameWindow.addEventListener(DestroyEvent::class) {
                views.close()
                destroyed.complete(Unit)
            }

            module.mainScene?.let { sceneClass ->
                val scene = injector.get(sceneClass)
                scene.start(views)
                config.constructedScene(scene, views)
            }
            destroyed.await()
        }
    }
}
