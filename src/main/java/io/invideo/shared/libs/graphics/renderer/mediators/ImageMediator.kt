package io.invideo.shared.libs.graphics.renderer.mediators

import com.soywiz.klock.Stopwatch
import com.soywiz.klock.TimeProvider
import com.soywiz.korge.view.filter.filter
import com.soywiz.korim.bitmap.Bitmaps
import com.soywiz.korim.bitmap.transparent

import io.invideo.shared.libs.graphics.renderer.resources.ivResources
import io.invideo.shared.libs.graphics.renderer.widgets.IVContainer
import io.invideo.shared.libs.graphics.renderer.widgets.ImageView
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.VisualNode

import java.io.IOException

class ImageMediator : VisualMediator<VisualNode.Leaf<Node.Image>, IVContainer> {
    override fun createView(timeProvider: TimeProvider): IVContainer = IVContainer().apply {
        ivContent = ImageView(Bitmaps.transparent)
    }

    override suspend fun bindProperties(
        renderNode: VisualNode.Leaf<Node.Image>,
        view: IVContainer,
        bind: suspend (VisualNode) -> Unit,
    ) {
        // Holds because createView always installs an ImageView; any other ivContent makes this
        // cast throw ClassCastException.
        val imageView = view.ivContent as ImageView
        imageView.apply {
            val image = renderNode.node
            setViewWidth(image.size.width)
            setViewHeight(image.size.height)
            path = image.path.value

            val stopwatch = Stopwatch().start()
            val myResources = ivResources()
            val imageData = image.updateResources(myResources, true)
            // Fall back to a transparent bitmap when decoding fails
            bitmap = try {
                // Only IOException is caught; any other decode failure propagates out of
                // bindProperties.
                imageData.get()
            } catch (exception: IOException) {
                println(exception)
                Bitmaps.transparent
            }
            // The elapsed time covers the cache lookup plus waiting for the decode in get().
            print("duration to decode ${image.path} : ${stopwatch.elapsed}\n")

            fitType = image.fitType

            val filters = getShaderFilterList(renderNode.shaders, ivResources())
            // Clear existing filters first so repeated binds of the same view don't stack them.
            filter = null
            removeImageFilter()
            filters.forEach {
                setImageFilter(it)
            }
        }

        view.updateProps()
    }
}
