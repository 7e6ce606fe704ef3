/*
 * Renders a timeline one frame at a time through a KorGE renderer, paced by the caller's clock
 * instead of real-time playback. A TimeLinePlayer owns the timeline state. It reports what must
 * change (play, pause, seek, resize, resources, node start times, render tree) through the inner
 * EventDispatcher, which turns each call into a renderer event and queues it. draw sends the new
 * scene time, steps the player from the previous time to the new one, then renders one frame at
 * the fixed size. prevTimeInSeconds is the only state carried from one draw to the next, and
 * render can run before any draw.
 */
package io.invideo.shared.libs.media.exporter

import android.content.Context
import android.view.View
import com.soywiz.korev.Event
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.playback.IVEventDispatcher
import io.invideo.shared.libs.editor.timeline.playback.TimeLinePlayer
import io.invideo.shared.libs.editor.timeline.playback.VideoEventDispatcher
import io.invideo.shared.libs.graphics.korgewrapper.KorgeRenderer
import io.invideo.shared.libs.graphics.korgewrapper.Renderer
import io.invideo.shared.libs.graphics.renderer.AssignPlayerCacheConfigIdEvent
import io.invideo.shared.libs.graphics.renderer.ReleaseResourceEvent
import io.invideo.shared.libs.graphics.renderer.RenderTreeEvent
import io.invideo.shared.libs.graphics.renderer.RendererConfiguration
import io.invideo.shared.libs.graphics.renderer.ResizeEvent
import io.invideo.shared.libs.graphics.renderer.SceneTimeUpdateEvent
import io.invideo.shared.libs.graphics.renderer.SetNodesStartTimeEvent
import io.invideo.shared.libs.graphics.renderer.UpdateResourceEvent
import io.invideo.shared.libs.graphics.renderer.VideoEvent
import io.invideo.shared.libs.graphics.renderer.VideoSeekEvent
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.RenderTree
import io.invideo.shared.libs.graphics.rendernode.Size
import io.invideo.shared.libs.graphics.rendernode.extensions.IVResource
import kotlin.time.Duration

/**
 * Renders [timeline] frame by frame through KorGE for the video encoder, at [size]. The renderer is
 * driven by the export clock: each [draw] moves the timeline to the given time, lets the scene take
 * the resulting render tree and renders one frame.
 *
 * [adjacentFrameMap] holds, per node, the frame times of the neighbouring clips a transition
 * reads; null when the timeline has none.
 */
class KorgeFrameRenderer(
    context: Context,
    timeline: Timeline,
    configuration: RendererConfiguration,
    private val adjacentFrameMap: Map<Identifier, Duration>?,
    private val size: Renderer.Size,
) : FrameRenderer {
    /**
     * Receives both the time updates that draw sends directly and the events the player queues
     * through EventDispatcher.
     */
    private val renderer = KorgeRenderer(context, configuration, null, null) { View(context) }
    /**
     * The player never talks to the renderer itself: every change it reports goes through an
     * EventDispatcher bound to this instance, so it ends up as a queued event on renderer.
     */
    private val timeLinePlayer = TimeLinePlayer(timeline, EventDispatcher(), configuration.isVideoOnly, null)
    /**
     * A negative value means no frame has been drawn yet. draw reads it to tell the player that
     * the first step is a fresh start.
     */
    private var prevTimeInSeconds = -1.0

    /** The time (ms) of the last frame drawn. */
    var lastDrawnTimeMs = -1.0
        /**
         * Only draw writes it, and only after render has returned, so callers can read which frame
         * the encoder last received.
         */
        private set

    override fun render() {
        // Renders at the same size as draw, but leaves the scene time and the player where they
        // are.
        renderer.render(size)
    }

    override fun draw(trackTimeMs: Double, timeMs: Double) {
        // Converts the export clock to seconds, e.g. 1500.0 ms becomes 1.5 s, the unit both the
        // scene event and the player use.
        val timeInSeconds = timeMs / 1000.0
        // The scene time goes out with dispatch, while everything the player reports goes out with
        // queueDispatch.
        renderer.dispatch(SceneTimeUpdateEvent(timeInSeconds))
        // The player compares the previous and new times. The last argument is true only on the
        // first draw, while prevTimeInSeconds still holds its -1 start value.
        timeLinePlayer.checkAndUpdate(prevTimeInSeconds, timeInSeconds, prevTimeInSeconds < 0)
        // Stored only after the player has stepped, so the next draw measures its interval from
        // this frame.
        prevTimeInSeconds = timeInSeconds
        // Rendered after the time update and the player step, so the frame reflects the new time.
        renderer.render(size)
        lastDrawnTimeMs = timeMs
    }

    /**
     * Keeps the reified event type so queueDispatch gets the concrete event class, not just Event.
     */
    private inline fun <reified T : Event> queue(event: T) {
        renderer.queueDispatch(event)
    }

    /**
     * Maps each player callback one to one onto a renderer event. None is dispatched at once: all
     * of them wait in the renderer's queue.
     */
    private inner class EventDispatcher : IVEventDispatcher, VideoEventDispatcher {
        override fun play() = queue(VideoEvent(true))
        override fun pause() = queue(VideoEvent(false))
        override fun seek(seekTimeMs: Long) = queue(VideoSeekEvent(seekTimeMs))
        override fun resize(size: Size) = queue(ResizeEvent(size))
        override fun releaseResources(preservedResources: List<IVResource>) = queue(ReleaseResourceEvent(preservedResources))
        override fun updateResources(resource: IVResource, shouldLoad: Boolean) = queue(UpdateResourceEvent(resource, shouldLoad))
        override fun updateNodesStartTime(nodesStartTime: Map<Identifier, Duration>) = queue(SetNodesStartTimeEvent(nodesStartTime))
        override fun assignPlayerCacheConfigId(nodeToPlayerCacheConfigIdMap: Map<Identifier, Identifier>) =
            queue(AssignPlayerCacheConfigIdEvent(nodeToPlayerCacheConfigIdMap))
        override fun updateRenderTree(renderTree: RenderTree) = queue(RenderTreeEvent(renderTree))
    }
}
