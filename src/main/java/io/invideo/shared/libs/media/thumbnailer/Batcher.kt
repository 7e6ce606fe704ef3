/*
 * Serves video-frame thumbnails from an optional cache when it can, and feeds the remaining
 * requests to a ThumbnailsEngine one batch at a time. Public calls must run on the main thread.
 * Engine calls run on a private single-thread coroutine scope, and results are collected back on
 * the main dispatcher. Queued requests live in TimestampList, keyed by source id. A request that
 * falls near an already queued one is attached to it as a follower and receives the same
 * thumbnail. A new batch starts only once the engine exists and every active request has been
 * answered; each engine result then pulls the next batch, and prepare must be called for any of
 * this to start.
 */
package io.invideo.shared.libs.media.thumbnailer

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Looper
import com.otaliastudios.transcoder.ThumbnailerOptions
import com.otaliastudios.transcoder.internal.thumbnails.ThumbnailsEngine
import com.otaliastudios.transcoder.resize.AtMostResizer
import com.otaliastudios.transcoder.source.UriDataSource
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.libs.dsa.IntAVLTree
import io.invideo.shared.libs.dsa.findClosestEntry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.withContext
import kotlin.math.abs

@SuppressLint("RestrictedApi")
internal class Batcher(
    private val cache: VideoFrameLRUCache<Thumbnail>? = null,
    private val appDispatchers: AppDispatchers,
    private val id: String,
    private val crashReporter: CrashReporter,
) {

    /**
     * The thread is named after id, and every engine call runs in order on this one thread.
     */
    private val newSingleThreadContext = newSingleThreadContext(id)
    private val scope = CoroutineScope(SupervisorJob() + newSingleThreadContext)

    private val queuedTimestamps = TimestampList()
    /**
     * Holds the requests handed to the engine and not yet answered; while it is non-empty, isReady
     * is false and no new batch is taken.
     */
    private val activeTimestamps = mutableSetOf<BatcherRequest>()
    var listener = ThumbnailerEventsListener(crashReporter)
    /**
     * Makes prepare take effect only on its first call.
     */
    @Volatile private var initialized = false

    private lateinit var engine: ThumbnailsEngine

    fun prepare() {
        ensureMainThread()
        if (!initialized) {
            initialized = true
            // The engine is built on the batcher thread, then collection switches to main so the
            // shared collections are only touched there.
            scope.launch {
                engine = createEngine()

                withContext(appDispatchers.main) {
                    // Starts work on any requests that were queued before the engine existed.
                    getNextBatchToProcess()?.let(::processThumbnails)
                    // This collect keeps running for the whole lifetime of the scope. Each result
                    // is cached under its position in milliseconds, so positionUs 2_500_000 gives
                    // frameTs 2500.
                    engine.progressFlow.collect { thumbnail ->
                        cache?.set(
                            mediaURL = thumbnail.request.sourcePath(),
                            frameTs = (thumbnail.positionUs / 1000).toInt(),
                            thumbnail = Thumbnail(thumbnail),
                        )

                        with(thumbnail.request as CustomThumbnailRequest) {
                            onProcessed(
                                thumbnail = Thumbnail(thumbnail),
                                request = request,
                            )
                            // Process following batch
                            getNextBatchToProcess()?.let(::processThumbnails)
                        }
                    }
                }
            }
        }
    }

    /**
     * Assigns engine here as well as in prepare.
     */
    private fun createEngine(): ThumbnailsEngine = ThumbnailerOptions.Builder().run {
        setEventListener(listener)
        addResizer(AtMostResizer(ATMOST_DIMENSION, ATMOST_DIMENSION))
        thumbnails().also { engine = it }
    }

    fun updateMediaSources(context: Context, sources: List<String>) {
        scope.launch {
            engine.updateDataSources(
                sources.map { path -> UriDataSource(context, Uri.parse(path)) }
            )
        }
    }

    fun queue(request: BatcherRequest) {
        ensureMainThread()

        // On a cache hit within the request's threshold, the callback fires at once and nothing is
        // queued.
        cache?.get(
            mediaURL = request.sourceData.path,
            frameTs = (request.ptsUs / 1_000).toInt(),
            threshold = request.threshold,
        )?.let { thumbnail ->
            request.dispatchCallback(thumbnail)
        } ?: run {
            queuedTimestamps.add(request)
            getNextBatchToProcess()?.let(::processThumbnails)
        }
    }

    fun remove(sourceData: SourceData, ptsUs: Long) {
        ensureMainThread()

        // A negative ptsUs removes everything for the source. Otherwise the position is truncated
        // to milliseconds, so 3_400_999 becomes 3400.
        queuedTimestamps.remove(sourceData.id, ptsMs = if (ptsUs < 0) -1 else (ptsUs / 1_000).toInt())
        if (ptsUs < 0) {
            activeTimestamps.removeAll { it.sourceData.id == sourceData.id }
        } else {
            activeTimestamps.removeAll { it.sourceData.id == sourceData.id && it.ptsUs == ptsUs }
        }
        // The engine-side removal runs on the batcher thread and is skipped if prepare has not yet
        // built the engine.
        scope.launch {
            if (::engine.isInitialized) {
                engine.removePosition(sourcePath = sourceData.path, sourceId = sourceData.id, ptsUs = ptsUs)
            }
        }
        // Process following batch
        getNextBatchToProcess()?.let(::processThumbnails)
    }

    /**
     * Returns null if the engine is missing, a batch is still active, or nothing is queued;
     * otherwise the whole queue becomes active at once.
     */
    private fun getNextBatchToProcess(): List<BatcherRequest>? {
        return when (isReady()) {
            true -> getNextBatch().let { batch ->
                when (batch.isEmpty()) {
                    true -> null
                    else -> batch
                        .also(activeTimestamps::addAll)
                }
            }

            else -> null
        }
    }

    private fun processThumbnails(batch: List<BatcherRequest>) {
        scope.launch {
            engine.queueThumbnails(
                batch.map { batcherRequest ->
                    CustomThumbnailRequest(batcherRequest.ptsUs, batcherRequest)
                }
            )
        }
    }

    /**
     * Clears the tree and requestSet but not thresholdListMap, so followers stay attached to their
     * anchors while those are in flight.
     */
    private fun getNextBatch() = queuedTimestamps.getRequestList().also {
        queuedTimestamps.clear()
    }

    /**
     * Ignores results for requests that are no longer active, for example ones removed while in
     * flight.
     */
    private fun onProcessed(thumbnail: Thumbnail, request: BatcherRequest) {
        if (activeTimestamps.contains(request)) {
            activeTimestamps.remove(request)

            // Queued requests within threshold of this finished one are moved onto its follower
            // list, so the call below answers them with the same thumbnail.
            queuedTimestamps.checkAndMoveQueuedToThreshold(request)

            val list = queuedTimestamps.removeThresholdList(request)
            request.dispatchCallback(thumbnail)
            list?.forEach { it.dispatchCallback(thumbnail) }
            // Tells the engine whether more requests are waiting, judged from what is still queued
            // after this result.
            engine.setHasMoreRequestsIncoming(hasMoreRequestsIncoming = queuedTimestamps.getRequestList().isNotEmpty())
        }
    }

    private fun isReady() = ::engine.isInitialized && activeTimestamps.isEmpty()

    fun dispose() {
        ensureMainThread()
        // Cleanup and closing the thread happen on the batcher thread, while the local collections
        // are cleared right away on main.
        scope.launch {
            engine.cleanup()
            scope.cancel()
            newSingleThreadContext.close()
        }
        activeTimestamps.clear()
        queuedTimestamps.clear()
    }

    private fun ensureMainThread() {
        if (Thread.currentThread() != Looper.getMainLooper().thread) {
            throw RuntimeException("Must be called on the UI thread")
        }
    }

    inner class TimestampList {
        /**
         * Per source id, maps each anchor position in milliseconds to itself, for nearest-position
         * lookup.
         */
        private var tsTree: HashMap<String, IntAVLTree<Int>> = HashMap()
        private val requestSet = mutableSetOf<BatcherRequest>()
        /**
         * Maps each anchor request to the requests that will receive its thumbnail.
         */
        private val thresholdListMap = HashMap<BatcherRequest, MutableList<BatcherRequest>>()

        fun clear() {
            tsTree.clear()
            requestSet.clear()
        }

        fun add(request: BatcherRequest) {
            val positionMs = (request.ptsUs / 1_000).toInt()
            val closestPos = tsTree[request.sourceData.id]
                ?.findClosestEntry(positionMs, threshold = request.threshold)
                ?.toLong()

            // A null or -1 from the lookup means no nearby anchor, so this request becomes a new
            // anchor in both the tree and requestSet.
            if (closestPos == null || closestPos == -1L) {
                tsTree.getOrPut(request.sourceData.id) { IntAVLTree() }.set(positionMs, positionMs)
                requestSet.add(request)
            } else {
                // Finds the anchor by source id and millisecond position, and adds this request to
                // that anchor's follower list.
                requestSet.first { it.sourceData.id == request.sourceData.id && closestPos == (it.ptsUs / 1_000) }.let { req ->
                    thresholdListMap.getOrPut(req) { mutableListOf() }.add(request)
                }
            }
        }

        fun getRequestList() = requestSet.toList()

        fun removeThresholdList(request: BatcherRequest) = thresholdListMap.remove(request)

        /**
         * A negative ptsMs drops every queued request and the whole tree for the id. Only the
         * first follower list found for the id is dropped, and its followers are not re-added.
         */
        fun remove(id: String, ptsMs: Int) {
            if (ptsMs < 0) {
                requestSet.removeAll { it.sourceData.id == id }
                tsTree.remove(id)
                thresholdListMap.keys.firstOrNull { it.sourceData.id == id }?.let { request ->
                    thresholdListMap.remove(request)
                }
            } else {
                tsTree[id]?.delete(ptsMs)
                requestSet.removeAll { it.sourceData.id == id && (it.ptsUs / 1_000).toInt() == ptsMs }
                // When a specific anchor is removed, its followers are added again, so the first
                // of them can become the new anchor.
                thresholdListMap.keys.firstOrNull { it.sourceData.id == id && (it.ptsUs / 1_000).toInt() == ptsMs }?.let { request ->
                    thresholdListMap.remove(request)?.also { list ->
                        enqueueThresholdRequest(list)
                    }
                }
            }
        }

        private fun enqueueThresholdRequest(list: List<BatcherRequest>) {
            list.forEach { req ->
                add(req)
            }
        }

        /**
         * Compares in microseconds against each queued request's own threshold. Example: a result
         * at 2_000_000 absorbs a queued 2_030_000 with threshold 50_000, since 30_000 ≤ 50_000.
         */
        fun checkAndMoveQueuedToThreshold(request: BatcherRequest) {
            requestSet.filter { req ->
                req.sourceData == request.sourceData && (abs(request.ptsUs - req.ptsUs) <= req.threshold)
            }.let { requests ->
                requestSet.removeAll(requests.toSet())
                // Deletes the absorbed positions from the tree, so later add calls cannot anchor
                // to them.
                requests.forEach { req -> tsTree[req.sourceData.id]?.delete((req.ptsUs / 1_000).toInt()) }
                thresholdListMap
                    .getOrPut(request) { mutableListOf() }
                    .addAll(requests)
            }
        }

        override fun toString(): String = requestSet.toString()
    }

    companion object {
        private const val TAG = "Batcher"
        private const val VERBOSE = false
        private const val ONE_THOUSAND = 1000L
        /**
         * Bounds both width and height of the produced thumbnails.
         */
        private const val ATMOST_DIMENSION = 192
    }
}
