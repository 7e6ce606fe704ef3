/*
 * Builds the single Coil ImageLoader that CoilImageLoader uses. It registers the content-URI
 * fetcher along with video-frame, animated-image and SVG decoders. The private constructor can
 * only be reached through the companion's getInstance.
 */
package io.invideo.libs.imageloader.coil

import android.content.Context
import android.net.Uri
import android.os.Build
import coil.ImageLoader
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.decode.SvgDecoder
import coil.decode.VideoFrameDecoder

internal class CustomImageLoader private constructor(appContext: Context) {

    val imageLoader = ImageLoader.Builder(appContext)
        .components {
            add(ContentUriFetcher.Factory(), Uri::class.java)
            add(VideoFrameDecoder.Factory())
            // From API 28 the platform ImageDecoder handles animated images; older versions use
            // Coil's GifDecoder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                add(ImageDecoderDecoder.Factory())
            } else {
                add(GifDecoder.Factory())
            }
            add(SvgDecoder.Factory())
        }
        .build()

    companion object : SingletonInstanceHolder<CustomImageLoader, Context>(::CustomImageLoader)
}
