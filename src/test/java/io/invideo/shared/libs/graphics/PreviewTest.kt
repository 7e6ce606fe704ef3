/*
 * Robolectric tests of the KorPlayerView preview, built from timelines of solid red rectangle
 * clips. Each test builds an activity and player view, and passes a renderer configuration whose
 * initialization callback captures the KorGE Views. It then loads the timeline and module, sizes
 * the surface and pumps frames with drawFrame before inspecting the stage. Touches go through the
 * surface's game window followed by one frame, and Koin is stopped after every test.
 */
package io.invideo.shared.libs.graphics

import android.app.Activity
import android.os.Looper
import com.soywiz.korev.Touch
import com.soywiz.korev.TouchEvent
import com.soywiz.korge.view.SolidRect
import com.soywiz.korge.view.View
import com.soywiz.korge.view.Views
import com.soywiz.korim.color.Colors
import com.soywiz.korma.geom.center
import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.Layer
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.graphics.korgewrapper.IVKorgwSurfaceView
import io.invideo.shared.libs.graphics.korgewrapper.KorAndroidView
import io.invideo.shared.libs.graphics.korgewrapper.KorPlayerView
import io.invideo.shared.libs.graphics.renderer.IVModule
import io.invideo.shared.libs.graphics.renderer.RenderTarget
import io.invideo.shared.libs.graphics.renderer.RendererConfiguration
import io.invideo.shared.libs.graphics.renderer.mapper.hasIdentifier
import io.invideo.shared.libs.graphics.renderer.mapper.identifier
import io.invideo.shared.libs.graphics.renderer.widgets.selection.HighlightView
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.Point
import io.invideo.shared.libs.graphics.rendernode.Properties
import io.invideo.shared.libs.graphics.rendernode.Size
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PreviewTest {
    @After
    fun tearDown() {
        // Clears the global Koin context so no Koin state carries from one test into the next.
        stopKoin()
    }

    /**
     * Fresh identifiers for the clip and its leaf node; every clip lasts 2 s, so clips starting at
     * 0 s and 2 s sit end to end.
     */
    private fun rectClip(start: Duration, size: Size, position: Point) = Clip(
        Identifier.createNew(),
        VisualNode.Leaf(Identifier.createNew(), Node.SolidRect(Colors.RED, size), Properties(position = position), emptyList(), emptyList()),
        start,
        2.seconds,
    )

    private fun View.findById(id: Identifier): View? {
        var found: View? = null
        // The found == null guard keeps the first match in traversal order, and hasIdentifier is
        // checked before identifier is read; the result is null when nothing matches.
        foreachDescendant { if (found == null && it.hasIdentifier() && it.identifier == id) found = it }
        return found
    }

    /** The preview of [timeline] with [clip] selected: its surface and the highlight drawn over the clip. */
    private fun selectedPreview(timeline: Timeline, clip: Clip): Triple<KorPlayerView, IVKorgwSurfaceView, HighlightView> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val playerView = KorPlayerView(activity).also(activity::setContentView)
        var views: Views? = null
        // initializationComplete runs with the Views as receiver; keeping them lets the stage be
        // searched after the frames are drawn.
        val config = RendererConfiguration(Size(720.0, 1280.0), RenderTarget.DISPLAY, initializationComplete = { views = this; playerView.onInitialized() }, onRendererSignalsInitialized = {})
        playerView.updateTimeline(timeline)
        playerView.loadModule(IVModule(config, null), KorAndroidView.BASE_LAYER_PLAYER_CACHE_CONFIG_ID)
        // The cast expects the surface to be the player view's first child once the module is
        // loaded.
        val surface = playerView.getChildAt(0) as IVKorgwSurfaceView
        // The surface gets the same 720 by 1280 size as the configuration.
        surface.renderer.onSurfaceChanged(null, 720, 1280)
        // Ten frames let initialization finish and the timeline render before anything is
        // selected.
        repeat(10) { surface.drawFrame() }
        playerView.selectRenderNode(clip.renderNode.id)
        repeat(3) { surface.drawFrame() }
        var highlight: HighlightView? = null
        // If several highlights exist, the last one visited is kept; requireNotNull fails the test
        // when there is none.
        requireNotNull(views).stage.foreachDescendant { if (it is HighlightView) highlight = it }
        return Triple(playerView, surface, requireNotNull(highlight))
    }

    /** Fingers down at [points] (none: all lifted), as the window reports them, then a frame. */
    private fun IVKorgwSurfaceView.touch(type: TouchEvent.Type, vararg points: Pair<Double, Double>) {
        val event = TouchEvent(type)
        // Finger i gets id and index i and is marked active, so passing no points sends an event
        // with no touches.
        points.forEachIndexed { i, (x, y) -> event.touches += Touch(i, i).also { it.x = x; it.y = y; it.active = true } }
        gameWindow.dispatch(TouchEvent::class, event)
        // The frame lets the gesture take effect before the caller asserts.
        drawFrame()
    }

    @Test
    fun previewShowsTheTimelineAtTheSeekedTimeAndSelectsANode() {
        val first = rectClip(Duration.ZERO, Size(200.0, 100.0), Point(50.0, 60.0))
        val second = rectClip(2.seconds, Size(300.0, 150.0), Point(10.0, 20.0))
        val timeline = Timeline(Identifier.createNew(), listOf(Layer(Identifier.createNew(), listOf(first, second))))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val playerView = KorPlayerView(activity).also(activity::setContentView)
        var views: Views? = null
        val config = RendererConfiguration(
            size = Size(720.0, 1280.0),
            target = RenderTarget.DISPLAY,
            initializationComplete = {
                views = this
                playerView.onInitialized()
            },
            onRendererSignalsInitialized = {},
        )

        playerView.updateTimeline(timeline)
        playerView.loadModule(IVModule(config, null), KorAndroidView.BASE_LAYER_PLAYER_CACHE_CONFIG_ID)
        val surface = playerView.getChildAt(0) as IVKorgwSurfaceView
        surface.renderer.onSurfaceChanged(null, 720, 1280)
        // Frames run synchronously on the test thread, one drawFrame each.
        fun frames(count: Int) = repeat(count) { surface.drawFrame() }

        frames(10)
        val stage = requireNotNull(views).stage
        // At 0 s the first clip's rectangle is on stage with its size and position.
        val firstView = stage.findById(first.renderNode.id) as SolidRect
        // A tolerance of 0.0 demands the exact size from the clip.
        assertEquals(200.0, firstView.width, 0.0)
        assertEquals(100.0, firstView.height, 0.0)
        assertEquals(50.0 to 60.0, firstView.x to firstView.y)
        assertEquals(Colors.RED, firstView.color)

        // 3 s lies inside the second clip (2 s to 4 s) and after the first (0 s to 2 s).
        playerView.seekTo(3.seconds)
        frames(10)
        // Idling the main looper delivers the posted work before currentTimelineProgress is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3.seconds, playerView.currentTimelineProgress.value!!.seconds)
        assertNotNull(stage.findById(second.renderNode.id))
        // The first rectangle passes if it is gone or only detached from the stage.
        assertEquals(null, stage.findById(first.renderNode.id)?.takeIf { it.stage != null })

        // Right after a seek, play waits until the players have had 500 ms to get ready.
        playerView.play()
        assertFalse(playerView.isPlaying())
        // The wait is both real (sleep) and on the main looper's clock (idleFor), so either kind
        // of delay has elapsed.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        assertTrue(playerView.isPlaying())
        playerView.pause()
        assertFalse(playerView.isPlaying())

        playerView.selectRenderNode(second.renderNode.id)
        frames(3)
        var highlight: HighlightView? = null
        // The stage is searched again because the highlight only appears after selection and the
        // following frames.
        stage.foreachDescendant { if (it is HighlightView) highlight = it }
        assertNotNull(highlight)
    }

    @Test
    fun firstTwoFingerTurnRotatesTheSelectedClipByTheTurnOnly() {
        val clip = rectClip(Duration.ZERO, Size(200.0, 100.0), Point(200.0, 300.0))
        val (_, surface, highlight) = selectedPreview(Timeline(Identifier.createNew(), listOf(Layer(Identifier.createNew(), listOf(clip)))), clip)
        // Touches are placed around the centre of the highlighted view's on-screen bounds.
        val center = highlight.syncView.globalBounds.center
        // Two fingers one above the other, then turned 30° about their midpoint.
        surface.touch(TouchEvent.Type.START, center.x to center.y - 50, center.x to center.y + 50)
        // Each finger turns 30° about the centre: (0, -50) becomes (50·sin 30°, -50·cos 30°) =
        // (25, -43.3), and the lower finger mirrors it.
        surface.touch(TouchEvent.Type.MOVE, center.x + 25 to center.y - 43.3, center.x - 25 to center.y + 43.3)
        // The rotation must match the 30° turn within half a degree.
        assertEquals(30.0, highlight.syncView.rotation.degrees, 0.5)
    }

    @Test
    fun deselectingDuringATouchLeavesTheClipToTheTimeline() {
        val clip = rectClip(Duration.ZERO, Size(200.0, 100.0), Point(200.0, 300.0))
        val (playerView, surface, highlight) = selectedPreview(Timeline(Identifier.createNew(), listOf(Layer(Identifier.createNew(), listOf(clip)))), clip)
        val center = highlight.syncView.globalBounds.center
        // One finger stays down on the clip and is never lifted during this test.
        surface.touch(TouchEvent.Type.START, center.x to center.y)
        // The clip is deselected while that touch is still active.
        playerView.selectRenderNode(null)
        surface.drawFrame()
        // The timeline then moves the clip (as an undo would): the preview follows it.
        val moved = clip.copy(renderNode = (clip.renderNode as VisualNode.Leaf<*>).copy(properties = Properties(position = Point(50.0, 60.0))))
        playerView.updateTimeline(Timeline(Identifier.createNew(), listOf(Layer(Identifier.createNew(), listOf(moved)))))
        repeat(3) { surface.drawFrame() }
        // The highlight's view must take the timeline's new position, not keep one set by the
        // unfinished touch.
        assertEquals(50.0 to 60.0, highlight.syncView.x to highlight.syncView.y)
    }
}
