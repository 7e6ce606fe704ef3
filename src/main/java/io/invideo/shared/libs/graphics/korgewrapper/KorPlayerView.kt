/*
 * Drives timeline playback inside an Android view and forwards the results to the renderer as
 * events queued on the renderer's game window. On each frame, onDrawFrame reads the player's
 * current time and sends it to the scene. It then lets TimeLinePlayer update against the previous
 * frame's time, sends any resize or selection events that were held back, and posts the time to
 * LiveData. TimeLinePlayer reports back through the inner EventDispatcher, which turns its
 * callbacks into renderer events. Selection and resize requests that arrive before onInitialized
 * are stored and sent on the first initialized frame, and a timeline given before
 * performPlayerInitialization is kept until the player is built.
 */
package io.invideo.shared.libs.graphics.korgewrapper

import android.content.Context
import android.util.AttributeSet

import androidx.lifecycle.MutableLiveData

import com.soywiz.korev.Event

import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.playback.IVEventDispatcher
import io.invideo.shared.libs.editor.timeline.playback.TimeLinePlayer
import io.invideo.shared.libs.editor.timeline.playback.VideoEventDispatcher
import io.invideo.shared.libs.editor.timeline.playback.data.WaterMarkMetaData
import io.invideo.shared.libs.graphics.renderer.AssignPlayerCacheConfigIdEvent
import io.invideo.shared.libs.graphics.renderer.GetPixelColorEvent
import io.invideo.shared.libs.graphics.renderer.ReleaseResourceEvent
import io.invideo.shared.libs.graphics.renderer.RenderTreeEvent
import io.invideo.shared.libs.graphics.renderer.RendererConfiguration
import io.invideo.shared.libs.graphics.renderer.ResizeEvent
import io.invideo.shared.libs.graphics.renderer.SceneTimeUpdateEvent
import io.invideo.shared.libs.graphics.renderer.SelectRenderNodeEvent
import io.invideo.shared.libs.graphics.renderer.SetNodesStartTimeEvent
import io.invideo.shared.libs.graphics.renderer.UpdateResourceEvent
import io.invideo.shared.libs.graphics.renderer.VideoEvent
import io.invideo.shared.libs.graphics.renderer.VideoSeekEvent
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.RenderTree
import io.invideo.shared.libs.graphics.rendernode.Size
import io.invideo.shared.libs.graphics.rendernode.extensions.IVResource

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.ExperimentalTime
import kotlin.time.TimeMark
import kotlin.time.TimeSource
import kotlin.time.toDuration

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.MutableStateFlow

@OptIn(ExperimentalTime::class)
class KorPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : KorAndroidView(context, attrs, defStyleAttr) {

    private lateinit var timeLinePlayer: TimeLinePlayer
    /**
     * A negative value means no initialized frame has been drawn yet, and onDrawFrame treats that
     * like a forced update.
     */
    private var prevTimeInSeconds = -1.0
    private var initialized: Boolean = false
    /**
     * Holds a timeline passed to updateTimeline before timeLinePlayer exists;
     * performPlayerInitialization uses it and then clears it.
     */
    private var lastUpdatedTimeline: Timeline? = null
    /**
     * Only the latest selection made before initialization is kept; a later call overwrites an
     * earlier one.
     */
    private var pendingSelectRenderNodeEvent: SelectRenderNodeEvent? = null
    private var pendingResizeEvent: ResizeEvent? = null
    /**
     * Set when updateTimeline changes a live player's timeline and cleared at the end of the next
     * frame.
     */
    private var forceUpdate = false

    /**
     * Set by seekTo and cleared once play() actually starts the player.
     */
    private var seekMark: TimeMark? = null

    /**
     * Current playback position in seconds.
     */
    var currentTimelineProgress = MutableLiveData<Double>()

    /**
     * Mirrors TimeLinePlayer.isPlaying through its listener so awaitPlaying can suspend on it.
     */
    private val playbackStateFlow = MutableStateFlow(false)

    /**
     * Returns true whether or not the view is initialized; until onInitialized is called no player
     * work happens here.
     */
    override fun onDrawFrame(): Boolean {
        if (!initialized) {
            return true
        }
        val currentTimeInSeconds = timeLinePlayer.currentTime.toDouble(DurationUnit.SECONDS)

        // Sent through dispatch directly rather than through queue, unlike the other events in
        // this method.
        dispatchSceneTimeUpdateEvent(currentTimeInSeconds)

        // True on the first initialized frame (prev is -1) or right after updateTimeline, so the
        // renderer gets the full node start times again.
        val timeForwardedOrNotAutoPlaying = prevTimeInSeconds < 0 || forceUpdate
        if (timeForwardedOrNotAutoPlaying) {
            val nodesStartTime = SetNodesStartTimeEvent(timeLinePlayer.nodesStartTime)
            renderer.gameWindow.queue {
                renderer.gameWindow.dispatch(SetNodesStartTimeEvent::class, nodesStartTime)
            }
        }
        // The player compares the two times, for example prev 1.0 s and current 1.033 s, to decide
        // what changed since the last frame.
        timeLinePlayer.checkAndUpdate(prevTimeInSeconds, currentTimeInSeconds, timeForwardedOrNotAutoPlaying)

        // A resize stored while uninitialized is sent once here and then dropped.
        pendingResizeEvent?.let { resizeEvent ->
            renderer.gameWindow.queue {
                renderer.gameWindow.dispatch(ResizeEvent::class, resizeEvent)
            }
            pendingResizeEvent = null
        }

        pendingSelectRenderNodeEvent?.let { selectEvent ->
            renderer.gameWindow.queue {
                renderer.gameWindow.dispatch(SelectRenderNodeEvent::class, selectEvent)
            }
            pendingSelectRenderNodeEvent = null
        }

        // postValue can be called from any thread, and observers see only the latest value.
        currentTimelineProgress.postValue(currentTimeInSeconds)

        forceUpdate = false

        prevTimeInSeconds = currentTimeInSeconds
        return true
    }

    /**
     * Used before play, pause and seek events so the scene time matches the player's time; it
     * skips the event when the time equals the last frame's time.
     */
    private fun dispatchSceneTimeUpdateIfChanged() {
        if (!initialized) {
            return
        }
        val currentTimeInSeconds = timeLinePlayer.currentTime.toDouble(DurationUnit.SECONDS)
        if (prevTimeInSeconds != currentTimeInSeconds) {
            dispatchSceneTimeUpdateEvent(currentTimeInSeconds)
        }
    }

    private fun dispatchSceneTimeUpdateEvent(currentTimeInSeconds: Double) {
        val sceneTimeUpdateEvent = SceneTimeUpdateEvent(currentTimeInSeconds)
        renderer.gameWindow.dispatch(SceneTimeUpdateEvent::class, sceneTimeUpdateEvent)
    }

    /**
     * Timeline choice order: the pending timeline, then the previous player's timeline on
     * re-initialization, then the empty NO_TIMELINE.
     */
    override fun performPlayerInitialization(
        config: RendererConfiguration,
        baseLayerPlayerCacheConfigId: Identifier?,
    ) {
        timeLinePlayer = TimeLinePlayer(
            lastUpdatedTimeline ?: if (::timeLinePlayer.isInitialized) timeLinePlayer.timeLine else NO_TIMELINE,
            EventDispatcher(),
            config.isVideoOnly,
            baseLayerPlayerCacheConfigId,
        ).apply {
            isPlayingChangeListener = {
                playbackStateFlow.value = it
            }
        }
        lastUpdatedTimeline = null
    }

    fun isPlaying(): Boolean = timeLinePlayer.isPlaying

    /**
     * Returns at once if already playing; otherwise it suspends until the flow first reports true.
     */
    suspend fun awaitPlaying() {
        if (!isPlaying()) {
            playbackStateFlow.first { it }
        }
    }

    /**
     * If a seek happened less than TIME_TO_BE_READY ago, play is deferred for the rest of that
     * time. For example, a seek 200 ms ago gives a 300 ms delay. Removing the callback first keeps
     * only one deferred play pending.
     */
    fun play() {
        removeCallbacks(playRunnable)
        seekMark?.let {
            val elapsedTimeAfterSeek = it.elapsedNow()
            if (elapsedTimeAfterSeek < TIME_TO_BE_READY) {
                val timeNeededToBeReadyAfterSeek = TIME_TO_BE_READY - elapsedTimeAfterSeek
                postDelayed(playRunnable, timeNeededToBeReadyAfterSeek.inWholeMilliseconds)
                return
            }
        }
        seekMark = null
        timeLinePlayer.play()
    }

    /**
     * Also cancels any deferred play. The check lets pause run before the player exists.
     */
    fun pause() {
        removeCallbacks(playRunnable)
        if (::timeLinePlayer.isInitialized) {
            timeLinePlayer.pause()
        }
    }

    /**
     * Seek and pause the timeline.
     */
    fun seekTo(time: Duration) {
        // Pausing first also drops any deferred play, so a seek cannot be followed by a play that
        // was scheduled earlier.
        pause()
        timeLinePlayer.seekTo(time)

        // Remember when the seek happened so play() can wait until the player is ready.
        seekMark = TimeSource.Monotonic.markNow()
    }

    /**
     * Queued right away once initialized; before that, the event is stored for onDrawFrame.
     */
    fun selectRenderNode(id: Identifier?) {
        val event = SelectRenderNodeEvent(id)
        if (initialized) {
            renderer.gameWindow.queue {
                renderer.gameWindow.dispatch(SelectRenderNodeEvent::class, event)
            }
        } else {
            pendingSelectRenderNodeEvent = event
        }
    }

    /**
     * Unlike selection, this is queued whether or not the view is initialized.
     */
    fun requestPixelColor(posX: Double, posY: Double) {
        val event = GetPixelColorEvent(posX, posY)
        renderer.gameWindow.queue {
            renderer.gameWindow.dispatch(GetPixelColorEvent::class, event)
        }
    }

    /**
     * The reified type supplies the event class key that the window's dispatch needs.
     */
    private inline fun <reified T : Event> dispatch(event: T) {
        renderer.gameWindow.queue {
            renderer.gameWindow.dispatch(T::class, event)
        }
    }

    /**
     * With a live player, the timeline is swapped in place and the next frame is forced to resend
     * node start times; otherwise it waits for performPlayerInitialization.
     */
    fun updateTimeline(newTimeline: Timeline) {
        if (::timeLinePlayer.isInitialized) {
            timeLinePlayer.timeLine = newTimeline
            forceUpdate = true
        } else {
            lastUpdatedTimeline = newTimeline
        }
    }

    /**
     * Needs timeLinePlayer to be initialized.
     */
    fun setWaterMarkMetaData(waterMarkMetaData: WaterMarkMetaData?) {
        timeLinePlayer.setWaterMarkMeta(waterMarkMetaData)
    }

    fun onInitialized() {
        initialized = true
    }

    /**
     * Runs play() again, so the time since the seek is checked once more when it fires.
     */
    private val playRunnable = Runnable {
        play()
    }

    /**
     * Receives TimeLinePlayer's callbacks and queues each one as the matching renderer event.
     */
    private inner class EventDispatcher : IVEventDispatcher, VideoEventDispatcher {

        /**
         * Value is reused to prevent excessive amount of extra object create events (and potential memory allocations on JVM)
         */
        val videoPlayEvent = VideoEvent(true)
        /**
         * Like videoPlayEvent, one instance is shared by every pause dispatch.
         */
        val videoPauseEvent = VideoEvent(false)

        override fun updateResources(resource: IVResource, shouldLoad: Boolean) {
            val event = UpdateResourceEvent(
                resource,
                shouldLoad,
            )
            renderer.gameWindow.queue {
                renderer.gameWindow.dispatch(UpdateResourceEvent::class, event)
            }
        }

        override fun releaseResources(preservedResources: List<IVResource>) {
            val releaseResourceEvent = ReleaseResourceEvent(preservedResources)

            renderer.gameWindow.queue {
                renderer.gameWindow.dispatch(ReleaseResourceEvent::class, releaseResourceEvent)
            }
        }

        override fun updateRenderTree(renderTree: RenderTree) {
            val renderTreeEvent = RenderTreeEvent(renderTree)

            renderer.gameWindow.queue {
                renderer.gameWindow.dispatch(RenderTreeEvent::class, renderTreeEvent)
            }
        }

        override fun updateNodesStartTime(nodesStartTime: Map<Identifier, Duration>) {
            val setNodesStartTimeEvent = SetNodesStartTimeEvent(
                nodesStartTime,
            )

            renderer.gameWindow.queue {
                renderer.gameWindow.dispatch(SetNodesStartTimeEvent::class, setNodesStartTimeEvent)
            }
        }

        override fun assignPlayerCacheConfigId(
            nodeToPlayerCacheConfigIdMap: Map<Identifier, Identifier>,
        ) {
            val assignPlayerCacheConfigIdEvent = AssignPlayerCacheConfigIdEvent(
                nodeToPlayerCacheConfigIdMap,
            )

            renderer.gameWindow.queue {
                renderer.gameWindow.dispatch(AssignPlayerCacheConfigIdEvent::class, assignPlayerCacheConfigIdEvent)
            }
        }

        override fun play() {
            dispatchSceneTimeUpdateIfChanged()
            dispatch(videoPlayEvent)
        }

        override fun pause() {
            dispatchSceneTimeUpdateIfChanged()

            dispatch(videoPauseEvent)
        }

        /**
         * seekTimeMs is passed through unchanged into VideoSeekEvent.
         */
        override fun seek(seekTimeMs: Long) {
            dispatchSceneTimeUpdateIfChanged()

            val videoSeekEvent = VideoSeekEvent(seekTimeMs)
            dispatch(videoSeekEvent)
        }

        /**
         * Follows the same rule as selectRenderNode: queue when initialized, otherwise keep it for
         * onDrawFrame.
         */
        override fun resize(size: Size) {
            val resizeEvent = ResizeEvent(size)
            if (initialized) {
                renderer.gameWindow.queue {
                    renderer.gameWindow.dispatch(ResizeEvent::class, resizeEvent)
                }
            } else {
                pendingResizeEvent = resizeEvent
            }
        }
    }

    private companion object {

        /**
         * An empty timeline used when no timeline has been given before the first initialization.
         */
        val NO_TIMELINE = Timeline(
            Identifier.from(KorPlayerView::class.simpleName!!), emptyList(),
        )
        /**
         * How long play() waits after seekTo before it starts the player.
         */
        val TIME_TO_BE_READY = 500.toDuration(DurationUnit.MILLISECONDS)
    }
}
