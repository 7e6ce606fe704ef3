/*
 * Sets up the renderer as a KorGE module. It names RenderTreeScene as the main scene, sizes the
 * window from the renderer configuration and sets a dark grey background. In configure() it reads
 * Views and the coroutine context from the injector. It then builds two resource holders, the
 * renderer signals, and the audio and video player providers, and registers each with the injector
 * as a single shared instance.
 */
package io.invideo.shared.libs.graphics.renderer

import com.soywiz.korge.scene.Module
import com.soywiz.korge.view.Views
import com.soywiz.korim.color.RGBA
import com.soywiz.korim.format.GIF
import com.soywiz.korim.format.ImageFormat
import com.soywiz.korim.format.PNG
import com.soywiz.korim.format.SVG
import com.soywiz.korinject.AsyncInjector
import com.soywiz.korma.geom.SizeInt
import io.invideo.shared.libs.graphics.renderer.resources.IVResources
import io.invideo.shared.libs.graphics.renderer.resources.IVVideoResources
import io.invideo.shared.libs.graphics.renderer.video.AudioPlayerProvider
import io.invideo.shared.libs.graphics.renderer.video.VideoFrameInterface
import io.invideo.shared.libs.graphics.renderer.video.VideoPlayerProvider
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass

class IVModule(
    val config: RendererConfiguration,
    val videoFrameInterface: VideoFrameInterface?
) : Module() {
    override val mainScene: KClass<RenderTreeScene> = RenderTreeScene::class

    /**
     * Width and height are cut to whole numbers by toInt, so a size of 1280.9 becomes 1280.
     */
    override val size: SizeInt = SizeInt(config.size.width.toInt(), config.size.height.toInt())

    override val bgcolor: RGBA = RGBA(0x2a, 0x2a, 0x2a)

    override suspend fun AsyncInjector.configure() {
        // A prototype builds a new RenderTreeScene each time one is requested.
        mapPrototype(RenderTreeScene::class) { RenderTreeScene() }
        // Below, this becomes 105 * 1024 * 1024 = 110,100,480 for both resource holders.
        val resourceProcessorMaxConcurrency = 105

        // Views and the context have to be fetched before the resource holders are built, because
        // both constructors take them.
        val views = get<Views>()

        val coroutineContext = get<CoroutineContext>()

        mapInstance(
            IVResources::class,
            IVResources(
                coroutineContext,
                views.globalResources.root,
                resourceProcessorMaxConcurrency * 1024 * 1024,
                views.globalResources
            )
        )
        // The video holder gets the same context, root, size value and globalResources as
        // IVResources.
        mapInstance(
            IVVideoResources::class,
            IVVideoResources(
                coroutineContext,
                views.globalResources.root,
                resourceProcessorMaxConcurrency * 1024 * 1024,
                views.globalResources
            )
        )

        mapInstance(
            MutableRendererSignals::class,
            MutableRendererSignals()
        )

        mapInstance(
            AudioPlayerProvider::class,
            AudioPlayerProvider(config.playersConfig)
        )

        mapInstance(
            VideoPlayerProvider::class,
            VideoPlayerProvider(config.playersConfig)
        )

        // The frame interface is mapped only when one was passed in; when it is null, nothing is
        // mapped for that type.
        videoFrameInterface?.let { mapInstance(VideoFrameInterface::class, it) }
    }

    override val clipBorders: Boolean = true

    override val imageFormats: List<ImageFormat> =
        listOf(PNG, SVG, GIF)
}
