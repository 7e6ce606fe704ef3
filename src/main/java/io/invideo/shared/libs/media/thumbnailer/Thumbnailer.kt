/*
 * Base for thumbnail producers that share an id and a frame LRU cache; subclasses queue, cancel,
 * start and dispose work.
 */
package io.invideo.shared.libs.media.thumbnailer

abstract class Thumbnailer<Frame : Sizeable>(
    internal val id: String,
    open val cache: VideoFrameLRUCache<Frame>
) {

    abstract fun queue(requests: List<BatcherRequest>)

    abstract fun dispose()

    abstract fun cancel(source: SourceData, ptsUs: List<Long>)

    abstract fun updateMediaSources(sources: List<String>)

    abstract suspend fun start(
        useCache: Boolean = true
    )
}
