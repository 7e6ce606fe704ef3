package io.invideo.shared.libs.graphics.renderer.mediators

import com.soywiz.korim.format.GIF
import com.soywiz.korim.format.ImageData
import com.soywiz.korim.format.ImageDecodingProps
import com.soywiz.korim.format.readImageData
import com.soywiz.korio.resources.Resource
import com.soywiz.korio.resources.Resources

import io.invideo.shared.libs.graphics.renderer.rendertree.getVfsFromPath
import io.invideo.shared.libs.graphics.renderer.resources.ivResourceCache
import io.invideo.shared.libs.graphics.rendernode.Node

/**
 * With shouldLoad false the cached resource comes back unstarted, and decoding waits until
 * something first reads it.
 */
fun Node.Gif.updateResources(resources: Resources, shouldLoad: Boolean): Resource<ImageData> {
    // Cached per path; the GIF is decoded lazily on first access
    val imageData = ivResourceCache {
        getVfsFromPath(path).readImageData(
            ImageDecodingProps(format = GIF)
        )
    }.getValue(resources, path.value)

    // Starts loading without suspending, so the caller gets the Resource at once.
    if (shouldLoad) imageData.preloadNoWait()
    return imageData
}
