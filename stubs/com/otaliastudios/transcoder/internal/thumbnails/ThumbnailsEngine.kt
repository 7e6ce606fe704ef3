// Stand-in for the otaliastudios Transcoder fork (not served): the fork's thumbnails engine. Frames come from the
// device's decoder: this stand-in takes them from MediaMetadataRetriever and scales them with the resizers.
package com.otaliastudios.transcoder.internal.thumbnails

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.util.Size
import com.otaliastudios.transcoder.internal.codec.TranscoderEventsListener
import com.otaliastudios.transcoder.resize.Resizer
import com.otaliastudios.transcoder.source.DataSource
import com.otaliastudios.transcoder.source.UriDataSource
import com.otaliastudios.transcoder.thumbnail.SingleThumbnailRequest
import com.otaliastudios.transcoder.thumbnail.Thumbnail
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

class ThumbnailsEngine(
    private val resizers: List<Resizer>,
    private val listener: TranscoderEventsListener?,
) {
    private val thumbnails = Channel<Thumbnail>(Channel.UNLIMITED)
    val progressFlow: Flow<Thumbnail> = thumbnails.receiveAsFlow()
    private var sources = listOf<DataSource>()
    var hasMoreRequestsIncoming = false
        private set
    var isInitialized = true
        private set

    fun updateDataSources(dataSources: List<DataSource>) {
        sources = dataSources
    }

    /** Decodes each request's frame and emits it on [progressFlow], in request order. */
    fun queueThumbnails(requests: List<SingleThumbnailRequest>) {
        requests.forEach { request ->
            val positionUs = request.locate(Long.MAX_VALUE).first()
            // Only a UriDataSource can match, so other sources give no thumbnail; Transcoder's
            // thumbnails read frames from any DataSource.
            val source = sources.filterIsInstance<UriDataSource>().firstOrNull { it.uri.toString() == request.sourcePath() }
                ?: return@forEach
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(source.context, source.uri)
                val frame = retriever.getFrameAtTime(positionUs, MediaMetadataRetriever.OPTION_CLOSEST) ?: return@forEach
                thumbnails.trySend(Thumbnail(request, positionUs, resize(frame)))
            } finally {
                retriever.release()
            }
        }
    }

    private fun resize(frame: Bitmap): Bitmap {
        val size = resizers.fold(Size(frame.width, frame.height)) { size, resizer -> resizer.getOutputSize(size) }
        return if (size.width == frame.width && size.height == frame.height) frame
        else Bitmap.createScaledBitmap(frame, size.width, size.height, true)
    }

    /** Requests are decoded as they are queued, so none is pending to be dropped. */
    fun removePosition(sourcePath: String, sourceId: String, ptsUs: Long) = Unit

    fun setHasMoreRequestsIncoming(hasMoreRequestsIncoming: Boolean) {
        this.hasMoreRequestsIncoming = hasMoreRequestsIncoming
    }

    fun cleanup() {
        sources.forEach { if (it.isInitialized) it.deinitialize() }
        sources = emptyList()
        thumbnails.close()
        isInitialized = false
    }
}
