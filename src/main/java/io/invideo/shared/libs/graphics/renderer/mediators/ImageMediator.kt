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
import com.soywiz.klock.measureTimeWithResult
import com.soywiz.korim.bitmap.Bitmap
import com.soywiz.korim.bitmap.resized
import com.soywiz.korim.bitmap.slice
import com.soywiz.korim.bitmap.BmpCoordsWithT
import com.soywiz.korim.format.HEICInfo
import com.soywiz.korim.format.ImageDecodingProps
import com.soywiz.korim.format.ImageFormats
import com.soywiz.korim.format.ImageInfo
import com.soywiz.korim.format.ImageOrientation
import com.soywiz.korim.format.JPEGInfo
import com.soywiz.korim.format.PNG
import com.soywiz.korim.format.readBitmap
import com.soywiz.korim.format.readImageInfo
import com.soywiz.korim.format.withImageOrientation
import com.soywiz.korim.format.orientation
import com.soywiz.korio.file.VfsFile
import com.soywiz.korio.file.std.VfsFileFromData
import com.soywiz.korio.resources.Resource
import com.soywiz.korio.resources.Resources
import com.soywiz.korma.geom.Anchor
import com.soywiz.korma.geom.ScaleMode
import io.invideo.shared.libs.graphics.renderer.rendertree.getVfsFromPath
import io.invideo.shared.libs.graphics.renderer.resources.ivResourceCache
import kotlin.math.max

class ImageMediator : VisualMediator<VisualNode.Leaf<Node.Image>, IVContainer> {
    override fun createView(timeProvider: TimeProvider): IVContainer = IVContainer().apply {
        ivContent = ImageView(Bitmaps.transparent)
    }

    override suspend fun bindProperties(
        renderNode: VisualNode.Leaf<Node.Image>,
        view: IVContainer,
        bind: suspend (VisualNode) -> Unit,
    ) {
        // The cast relies on the view having been built by createView, which installs an ImageView
        // as the container's content.
        val imageView = view.ivContent as ImageView
        imageView.apply {
            val image = renderNode.node
            setViewWidth(image.size.width)
            setViewHeight(image.size.height)
            path = image.path.value

            val stopwatch = Stopwatch().start()
            val myResources = ivResources()
            // Passing true starts loading without waiting, so get() below only waits for work
            // already under way. Only IOException is caught; any other failure propagates out of
            // bindProperties.
            val imageData = image.updateResources(myResources, true)
            // Fall back to a transparent bitmap when decoding fails
            bitmap = try {
                imageData.get()
            } catch (exception: IOException) {
                println(exception)
                Bitmaps.transparent
            }
            print("duration to decode ${image.path} : ${stopwatch.elapsed}\n")

            fitType = image.fitType

            // The view-level filter and any image filters are cleared before the shader filters
            // are added again, so binding the same view twice does not stack the old filters under
            // the new ones.
            val filters = getShaderFilterList(renderNode.shaders, ivResources())
            filter = null
            removeImageFilter()
            filters.forEach {
                setImageFilter(it)
            }
        }

        view.updateProps()
    }
}




/**
 * Used both as the size hint given to the decoder and as the bound the halving loop enforces after
 * decoding.
 */
const val MAX_BITMAP_SIZE = 1920

fun Node.Image.updateResources(
    resources: Resources,
    shouldLoad: Boolean
): Resource<BmpCoordsWithT<Bitmap>> {
    // The loader runs inside the resource cache and is looked up with the path value as key, so
    // each path is read and decoded once per cache rather than on every bind.
    return ivResourceCache {
        val (bytes, readBytesTime) = measureTimeWithResult {
            getVfsFromPath(this@updateResources.path).readBytes()
        }
        // Wrapping the bytes in an in-memory file lets both the bitmap decode and the orientation
        // read use them without reading the path a second time.
        val file = VfsFileFromData(bytes)
        val (bitmap, decodeBitmapTime) = measureTimeWithResult {
            file.readBitmap(
                ImageDecodingProps(maxSize = MAX_BITMAP_SIZE)
            )
        }
        val (orientation, orientationTime) = measureTimeWithResult {
            file.readImageOrientation()
        }
        val (bitmapResized, bitmapResizeTime) = measureTimeWithResult {
            if (max(bitmap.width, bitmap.height) > MAX_BITMAP_SIZE) {
                // Halve both dimensions until they fit within MAX_BITMAP_SIZE
                var width = bitmap.width
                var height = bitmap.height
                // Both sides are halved together, which keeps the aspect ratio up to integer
                // truncation. For example, 5000x3000 becomes 2500x1500 and then 1250x750, stopping
                // once neither side exceeds 1920.
                while (width > MAX_BITMAP_SIZE || height > MAX_BITMAP_SIZE) {
                    width /= 2
                    height /= 2
                }
                bitmap.resized(width, height, ScaleMode.FILL, Anchor.CENTER)
            } else {
                bitmap
            }
        }
        println("LOAD IMAGE: readBytesTime=$readBytesTime, decodeBitmapTime=$decodeBitmapTime, orientationTime=$orientationTime, bitmapResizeTime=$bitmapResizeTime")
        // The slice covers the whole bitmap and carries the orientation read from the file's
        // metadata.
        bitmapResized.slice().withImageOrientation(
            orientation
        )
    }.getValue(resources, path.value).also {
        // The cached resource is returned either way; only the eager start of loading depends on
        // the flag.
        if (shouldLoad) it.preloadNoWait()
    }
}

suspend fun VfsFile.readImageOrientation(): ImageOrientation {
    // Only PNG, JPEG and HEIC headers are probed. Any failure while reading them is swallowed and
    // gives null here.
    val info: ImageInfo? = kotlin.runCatching {
        this.readImageInfo(ImageFormats(PNG, JPEGInfo, HEICInfo))
    }.getOrNull()
    // A missing or unreadable orientation falls back to ORIGINAL, so decoding never fails because
    // of metadata.
    return info?.orientation ?: ImageOrientation.ORIGINAL
}
