// Stands in for KorGE/korlibs 3.x (korge.scene): the app module (its main scene, size and
// injector setup) and scenes.
package com.soywiz.korge.scene

import com.soywiz.korge.view.SContainer
import com.soywiz.korge.view.Views
import com.soywiz.korim.color.RGBA
import com.soywiz.korim.format.ImageFormat
import com.soywiz.korinject.AsyncInjector
import com.soywiz.korma.geom.SizeInt
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope

abstract class Module {
    open val mainScene: KClass<out Scene>? = null
    open val size: SizeInt = SizeInt(640, 480)
    open val bgcolor: RGBA = RGBA(0, 0, 0, 0xFF)
    open val clipBorders: Boolean = true
    open val imageFormats: List<ImageFormat> = emptyList()
    open suspend fun AsyncInjector.configure() = Unit

    suspend fun runConfigure(injector: AsyncInjector) = injector.configure()
}

abstract class Scene : CoroutineScope {
    lateinit var views: Views
        private set
    lateinit var sceneView: SContainer
        private set
    val stage get() = views.stage
    val injector: AsyncInjector get() = views.injector
    override val coroutineContext: CoroutineContext get() = views.coroutineContext

    open suspend fun sceneInit(container: SContainer) = Unit
    open suspend fun sceneMain(container: SContainer) = Unit
    open suspend fun sceneBeforeLeaving() = Unit
    open suspend fun sceneDestroy() = Unit

    /** Attaches the scene to [views] with a container the size of the stage and runs init and main. */
    suspend fun start(views: Views) {
        this.views = views
        sceneView = SContainer(views.virtualWidthDouble, views.virtualHeightDouble)
        views.stage.addChild(sceneView)
        sceneInit(sceneView)
        sceneMain(sceneView)
    }
}
