/*
 * Shows a GIF node inside an IVContainer whose ivContent is a GifView. createView seeds that
 * GifView with a single transparent frame. bindProperties then copies size, path, fit type and
 * shader filters from the Gif node. It fills image data and playback settings through setResource
 * and finishes by calling updateProps on the container. The Node.Gif.updateResources extension
 * supplies the decoded image data as a resource cached by path.
 */
package io.invideo.shared.libs.graphics.renderer.mediators

import com.soywiz.klock.TimeProvider
import com.soywiz.korge.view.filter.filter
import com.soywiz.korim.bitmap.Bitmaps
import com.soywiz.korim.bitmap.transparent
import com.soywiz.korim.format.ImageData
import com.soywiz.korim.format.ImageFrame
import io.invideo.shared.libs.graphics.renderer.resources.ivResources
import io.invideo.shared.libs.graphics.renderer.widgets.GifView
import io.invideo.shared.libs.graphics.renderer.widgets.IVContainer
import io.invideo.shared.libs.graphics.rendernode.Node.Gif
import io.invideo.shared.libs.graphics.rendernode.Node.Gif.Loop
import io.invideo.shared.libs.graphics.rendernode.Node.Gif.Loop.Fixed
import io.invideo.shared.libs.graphics.rendernode.Node.Gif.Loop.Forever
import io.invideo.shared.libs.graphics.rendernode.Node.Gif.Loop.Intrinsic
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import kotlin.time.TimeSource
import com.soywiz.korim.format.GIF
import com.soywiz.korim.format.ImageDecodingProps
import com.soywiz.korim.format.readImageData
import com.soywiz.korio.resources.Resource
import com.soywiz.korio.resources.Resources
import io.invideo.shared.libs.graphics.renderer.rendertree.getVfsFromPath
import io.invideo.shared.libs.graphics.renderer.resources.ivResourceCache
import io.invideo.shared.libs.graphics.rendernode.Node

class GifMediator : VisualMediator<VisualNode.Leaf<Gif>, IVContainer> {
    /**
     * The transparent frame gives GifView valid image data before any GIF has been decoded.
     */
    override fun createView(timeProvider: TimeProvider) = IVContainer().also {
        val frames = listOf(ImageFrame(Bitmaps.transparent.bmp))
        it.ivContent = GifView(ImageData(frames), timeProvider)
    }

    override suspend fun bindProperties(
        renderNode: VisualNode.Leaf<Gif>,
        view: IVContainer,
        bind: Bind
    ) = view.ivContent.apply {
        // The cast relies on ivContent still being the GifView set in createView.
        this as GifView
        val gif = renderNode.node
        setViewWidth(gif.size.width)
        setViewHeight(gif.size.height)
        path = gif.path.value
        // The measured span covers setResource, including any wait for decoding.
        val mark = TimeSource.Monotonic.markNow()
        setResource(this, gif)
        print("duration to decode ${gif.path} : ${mark.elapsedNow()}\n")
        fitType = gif.fitType
        // Clearing both filter slots before adding the new list keeps filters from earlier binds
        // from piling up.
        filter = null
        removeImageFilter()
        getShaderFilterList(
            renderNode.shaders,
            ivResources()
        ).let { it.forEach { setImageFilter(it) } }
    }.let { view.updateProps() }

    suspend fun setResource(view: GifView, node: Gif) = with(view) {
        // get() suspends until the cached resource holds decoded data. The playback fields below
        // are copied straight from the node.
        imageData = node.updateResources(ivResources(), true).get()
        playStart = node.playStartTime
        playDuration = node.playDuration
        loop = node.loop.toGifViewLoop()
    }

    /**
     * Fixed carries its repeat count across; Forever and Intrinsic map one to one.
     */
    private fun Loop.toGifViewLoop(): GifView.Loop = when (this) {
        is Fixed -> GifView.Loop.Fixed(count)
        Forever -> GifView.Loop.Forever
        Intrinsic -> GifView.Loop.Intrinsic
    }
}



/**
 * The same path.value returns the same cached Resource, so repeated binds of one GIF share a
 * single decode.
 */
fun Node.Gif.updateResources(resources: Resources, shouldLoad: Boolean): Resource<ImageData> {
    // Cached per path; the GIF is decoded lazily on first access
    val imageData = ivResourceCache {
        getVfsFromPath(path).readImageData(
            ImageDecodingProps(format = GIF)
        )
    }.getValue(resources, path.value)

    // With shouldLoad false, nothing starts here and decoding waits until the resource is first
    // read.
    if (shouldLoad) imageData.preloadNoWait()
    return imageData
}
