/*
 * Drives playback of a Timeline: a monotonic clock tracks the playhead across play, pause and
 * seek, and state changes are forwarded to an IVEventDispatcher. invalidate() derives the sorted
 * scene-switch time points and, from them, preload points one second either side of each switch.
 * checkAndUpdate compares the previous and current playhead with these lists to decide when to
 * push a new render tree, preload resources, reprioritise them or release nearby ones. Every
 * render tree is the timeline snapshot with the watermark node appended. init runs invalidate, so
 * the lateinit lists are set before any other call.
 */
package io.invideo.shared.libs.editor.timeline.playback

import com.soywiz.kds.TGenPriorityQueue

import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.endTime
import io.invideo.shared.libs.editor.timeline.extensions.nodesStartTime
import io.invideo.shared.libs.editor.timeline.extensions.sceneSnapshotAt
import io.invideo.shared.libs.editor.timeline.extensions.sceneSwitchTimePoints
import io.invideo.shared.libs.editor.timeline.playback.data.WaterMarkMetaData
import io.invideo.shared.libs.editor.timeline.playback.data.WaterMarkNodeProvider
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.RenderNode
import io.invideo.shared.libs.graphics.rendernode.RenderTree
import io.invideo.shared.libs.graphics.rendernode.Size
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.extensions.IVResource
import io.invideo.shared.libs.graphics.rendernode.extensions.forEachMember

import kotlin.properties.Delegates
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlin.time.TimeMark
import kotlin.time.TimeSource

class TimeLinePlayer(
    timeline: Timeline,

    val eventDispatcher: IVEventDispatcher,
    val isVideoOnly: Boolean = false,
    private val baseLayerPlayerCacheConfigId: Identifier?,
) {
    /**
     * Reassigning an equal timeline is a no-op; any other value re-derives time points and
     * dispatcher mappings.
     */
    var timeLine: Timeline = timeline
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    var isPlayingChangeListener: ((Boolean) -> Unit)? = null

    /**
     * play and pause return early on no change, so the listener only fires on real transitions.
     */
    var isPlaying: Boolean by Delegates.observable(false) { _, _, newValue ->
        isPlayingChangeListener?.invoke(newValue)
    }
        private set

    /**
     * A null size still reaches the watermark provider but triggers no dispatcher resize.
     */
    private var currentSize: Size? = null
        set(value) {
            if (field != value) {
                field = value
                waterMarkNodeProvider.canvasSize = value
                value?.let {
                    resize(it)
                }
            }
        }

    /**
     * While playing, playStartMs is a mark backdated by the resumed position; while paused or
     * seeked, timeMs holds the position instead. With both null, currentTime is zero.
     */
    private var playStartMs: TimeMark? = null
    private var timeMs: Duration? = null
    private val waterMarkNodeProvider = WaterMarkNodeProvider()

    fun play() {
        if (isPlaying) return
        isPlaying = true
        // Example: paused at 3s, the mark is set 3s in the past, so elapsedNow() reads 3s plus the
        // time played since.
        playStartMs = TimeSource.Monotonic.markNow() - (timeMs ?: Duration.ZERO)
        timeMs = null
        eventDispatcher.play()
    }

    private fun resize(size: Size) {
        eventDispatcher.resize(size)
    }

    fun pause() {
        if (!isPlaying) return
        isPlaying = false

        // Elapsed time from the backdated mark is the absolute playhead, so resuming continues
        // from here.
        timeMs = playStartMs?.elapsedNow()
        playStartMs = null
        eventDispatcher.pause()
    }

    /**
     * Pausing first stops the dispatcher if playing; the player stays paused at the new time until
     * play() is called.
     */
    fun seekTo(time: Duration) {
        pause()
        timeMs = time
        playStartMs = null
        eventDispatcher.seek(time.inWholeMilliseconds)
    }

    val currentTime: Duration
        get() {
            val time = playStartMs?.elapsedNow() ?: (timeMs ?: Duration.ZERO)
            // The clock keeps running past the end, but the reported time is capped at
            // timeLine.endTime.
            return time.coerceAtMost(timeLine.endTime)
        }

    private lateinit var timePoints: List<Duration>
    private lateinit var preloadTimePoints: List<Duration>

    /**
     * Preloading looks one second either side of a time point; release looks two seconds either
     * side.
     */
    private val cacheWindow = 2.seconds
    private val releaseWindow = 4.seconds

    /**
     * Placed after waterMarkNodeProvider and cacheWindow because invalidate reads both during
     * construction.
     */
    init {
        invalidate()
    }

    fun invalidate() {
        if (timeLine.canvasSizeInfo.currentSize != currentSize) {
            currentSize = timeLine.canvasSizeInfo.currentSize
        }
        // Sorting is required by the binarySearch and indexOfFirst checks below.
        timePoints = timeLine.sceneSwitchTimePoints().sorted()
        eventDispatcher.updateNodesStartTime(nodesStartTime)
        eventDispatcher.assignPlayerCacheConfigId(nodeToPlayerCacheConfigIdMap)
        // Example: a switch at 5s yields preload points 4s and 6s.
        preloadTimePoints = buildList {
            timePoints.forEach { timePoint ->
                add(timePoint - (cacheWindow / 2))
                add(timePoint + (cacheWindow / 2))
            }
        }.sorted()
    }

    val nodesStartTime: Map<Identifier, Duration>
        get() = timeLine.nodesStartTime()

    /**
     * Empty unless a cache config id was given and exactly one layer is tagged base_media;
     * singleOrNull yields null for zero or several matches.
     */
    private val nodeToPlayerCacheConfigIdMap: Map<Identifier, Identifier>
        get() = baseLayerPlayerCacheConfigId?.let { cacheConfigId ->
            val layer = timeLine.layers.singleOrNull { it.tags["type"] == "base_media" }
                ?: return@let emptyMap()
            buildMap {
                layer.backingNode.forEachVideoNode { put(it, cacheConfigId) }
                layer.clips.forEach { clip ->
                    clip.renderNode.forEachVideoNode { put(it, cacheConfigId) }
                }
            }
        } ?: emptyMap()

    private fun RenderNode.forEachVideoNode(block: (Identifier) -> Unit) {
        forEachMember {
            // Only visual leaves wrapping a Node.Video are mapped to the cache config id.
            if (it is VisualNode.Leaf<*> && it.node is Node.Video) block(it.id)
        }
    }

    fun checkAndUpdate(
        prevTimeInSecs: Double,
        currentTimeInSecs: Double,
        force: Boolean,
    ) {

        val prevTime = prevTimeInSecs.seconds
        val currentTime = currentTimeInSecs.seconds

        // A hit means prevTime lands exactly on a switch point; equal times never count as a hit.
        val timePointHit = if (prevTime == currentTime) false else timePoints.binarySearch(prevTime) >= 0

        // Forced or on-switch updates resend every mapping, the size and a full render tree.
        if (force || timePointHit) {
            eventDispatcher.assignPlayerCacheConfigId(nodeToPlayerCacheConfigIdMap)
            this.update(prevTime, currentTime)
            currentSize?.let { eventDispatcher.resize(it) }
            eventDispatcher.updateNodesStartTime(nodesStartTime)

            eventDispatcher.updateRenderTree(
                sceneSnapshotAt(currentTime).let { renderTree ->
                    if (isVideoOnly) {
                        // Video-only mode keeps the visual children and drops all audio children.
                        renderTree.copy(
                            visualChildren = renderTree.visualChildren,
                            audioChildren = listOf(),
                        )
                    } else renderTree
                }
            )
        } else if (
            prevTime >= Duration.ZERO &&
            isResourcePreloadingRequired(prevTime, currentTime)
        ) {
            // Reached when crossing a preload point without a switch hit; prevTime below zero
            // skips it.
            releaseUnusedResources(currentTime)
            this.update(prevTime, currentTime)
        }

        // Runs independently of the branch above, so a step crossing both a preload point and a
        // scene switch both preloads and pushes a new tree.
        if (!force && !timePointHit &&
            (prevTime >= Duration.ZERO &&
                    isSceneSwitchRequired(
                        prevTime,
                        currentTime
                    ))
        ) {
            releaseUnusedResources(currentTime)


            val renderTree = sceneSnapshotAt(currentTime)

            eventDispatcher.updateRenderTree(
                if (isVideoOnly) renderTree.copy(
                    visualChildren = renderTree.visualChildren,
                    audioChildren = listOf(),
                )
                else renderTree
            )
        }
    }

    /**
     * Collects resources from snapshots at every switch or preload point within two seconds of
     * currentTime, plus the two window edges, then sends the deduplicated list to
     * releaseResources.
     */
    private fun releaseUnusedResources(currentTime: Duration) {
        (timePoints + preloadTimePoints).filter { timePoint ->
            timePoint <= currentTime + (releaseWindow / 2) &&
                    timePoint >= currentTime - (releaseWindow / 2)
        }.toMutableList().apply {
            add(currentTime - (releaseWindow / 2))
            add(currentTime + (releaseWindow / 2))
        }.map {
            // Each point builds a full snapshot, so the cost grows with the number of nearby
            // points.
            computeResources(it)
        }.reduceOrNull { acc, list ->
            acc + list
        }?.distinct()?.let(eventDispatcher::releaseResources)
    }

    /**
     * Loads what the current frame needs first, then resources entering the window, then
     * reprioritises.
     */
    fun update(prevTime: Duration, currentTime: Duration) {
        preloadResources(currentTime)
        preloadResources(prevTime, currentTime, cacheWindow)
        updateResourcePriority(prevTime, currentTime, cacheWindow)
    }

    private fun updateResourcePriority(
        prevTime: Duration,
        currentTime: Duration,
        cacheWindow: Duration,
    ) {
        // Each resource is queued with its distance from currentTime, then reported with
        // shouldLoad = false.
        val sortedResources = TGenPriorityQueue<CompRes<IVResource, Int>>()
        timeLine.compileResourcePriority(currentTime, cacheWindow) { resourcePath, distance ->
            sortedResources.add(CompRes(resourcePath, distance))
        }
        sortedResources.forEach { compRes ->
            eventDispatcher.updateResources(compRes.t, shouldLoad = false)
        }
    }

    private fun preloadResources(dirtyTimePoint: Duration) {
        computeResources(dirtyTimePoint).forEach { resource ->
            eventDispatcher.updateResources(resource, true)
        }
    }

    private fun computeResources(dirtyTimePoint: Duration): List<IVResource> {
        val resourceList = mutableListOf<IVResource>()
        // Snapshots include the watermark node, so its resources are compiled too.
        sceneSnapshotAt(dirtyTimePoint).compileResources { resourcePath ->
            resourceList.add(resourcePath)
        }
        return resourceList
    }

    private fun preloadResources(
        prevTime: Duration,
        currentTime: Duration,
        cacheWindow: Duration,
        maxJump: Duration = 0.15.seconds,
    ) {
        // Clamping prevTime to within 0.15s of currentTime means a long seek only preloads the
        // window edge near the destination. Example: prev 10s, current 2s clamps prev to 2.15s;
        // moving backward gives the range 1s to 1.15s.
        val minPrevTime = currentTime - maxJump
        val maxPrevTime = currentTime + maxJump

        val adjustedPrevTime = prevTime.coerceIn(minPrevTime, maxPrevTime)

        // Only the time points that newly enter the cache window in the direction of travel
        timePoints.filter { timePoint ->
            val (upperBound, lowerBound) =
                if ((currentTime - adjustedPrevTime).isPositive()) {
                    (currentTime + (cacheWindow / 2)) to (adjustedPrevTime + (cacheWindow / 2))
                } else {
                    (adjustedPrevTime - (cacheWindow / 2)) to (currentTime - (cacheWindow / 2))
                }
            // Both bounds are inclusive.
            timePoint <= upperBound &&
                    timePoint >= lowerBound
        }.forEach { timePoint ->
            preloadResources(timePoint)
        }
    }

    /**
     * Takes effect in the next snapshot built.
     */
    fun setWaterMarkMeta(waterMarkMetaData: WaterMarkMetaData?) {
        waterMarkNodeProvider.waterMarkMetaData = waterMarkMetaData
    }

    /**
     * indexOfFirst gives -1 when no point is later; differing indices mean a preload point lies in
     * (prevTime, currentTime]. Example: points [4s, 6s], prev 3.9s gives 0, current 4.1s gives 1,
     * so preloading is required.
     */
    fun isResourcePreloadingRequired(prevTime: Duration, currentTime: Duration) =
        preloadTimePoints.indexOfFirst { it > prevTime } !=
                preloadTimePoints.indexOfFirst { it > currentTime }

    /**
     * Same index comparison over switch points; moving in either direction across one returns
     * true.
     */
    fun isSceneSwitchRequired(prevTime: Duration, currentTime: Duration) =
        timePoints.indexOfFirst { it > prevTime } != timePoints.indexOfFirst { it > currentTime }

    /**
     * The watermark node, when present, is added after the timeline's visual children.
     */
    fun sceneSnapshotAt(time: Duration): RenderTree =
        timeLine.sceneSnapshotAt(time).let { renderTree ->
            renderTree.copy(
                visualChildren = renderTree.visualChildren +
                        (waterMarkNodeProvider.visualNode?.let { visualNode -> listOf(visualNode) }
                            ?: emptyList()),
            )
        }
}
