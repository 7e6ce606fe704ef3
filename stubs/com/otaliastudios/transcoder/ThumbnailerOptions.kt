// Stand-in for the otaliastudios Transcoder fork (not served): thumbnailer options.
package com.otaliastudios.transcoder

import com.otaliastudios.transcoder.internal.codec.TranscoderEventsListener
import com.otaliastudios.transcoder.internal.thumbnails.ThumbnailsEngine
import com.otaliastudios.transcoder.resize.Resizer

class ThumbnailerOptions {
    class Builder {
        private val resizers = mutableListOf<Resizer>()
        private var listener: TranscoderEventsListener? = null

        fun setEventListener(listener: TranscoderEventsListener) = apply { this.listener = listener }
        fun addResizer(resizer: Resizer) = apply { resizers.add(resizer) }
        fun thumbnails() = ThumbnailsEngine(resizers.toList(), listener)
    }
}
