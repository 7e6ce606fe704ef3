/*
 * Tests trimming a music track on MusicTrimFrameLayout. The layout is measured and laid out at a
 * fixed 900 × 200 px, given a 10 s default trim and a 30 s track, and then has a drag run along
 * its trim bar. The test checks that the start time moves while start plus play duration stays at
 * 10 s.
 */
package io.invideo.muses.androidInvideo.feature.music

import android.net.Uri
import android.os.SystemClock
import android.view.ContextThemeWrapper
import android.view.MotionEvent
import android.view.View
import com.torrozo.videoeditor.R
import io.invideo.muses.androidInVideo.mediatrim.trim.TrimSeekBarView
import io.invideo.muses.androidInvideo.feature.music.ui.MusicTrimFrameLayout
import java.io.File
import kotlin.time.Duration.Companion.seconds
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import io.invideo.muses.androidInvideo.feature.music.R as MusicR

/**
 * Music job: the track added from the music screen is the window the user trims on the trim bar.
 */
@RunWith(RobolectricTestRunner::class)
class MusicTrimFrameLayoutTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun draggingTheStartThumbMovesTheStartAndKeepsTheEnd() {
        // Wrapping the application in the app theme lets the layout's views resolve their theme
        // attributes.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val frame = MusicTrimFrameLayout(context)
        try {
            // Exact measure and layout give the trim bar a real width, so touch x-positions map to
            // times on the track.
            frame.measure(
                View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY)
            )
            frame.layout(0, 0, WIDTH, HEIGHT)
            // The timeline has 10 s left after the seeker; the track is 30 s long.
            frame.setDefaultTrimDuration(10f)
            // An empty temp file provides a file URI that exists on disk.
            val track = File.createTempFile("track", ".mp3")
            frame.setUri(Uri.fromFile(track), "track-1", 30.seconds)
            assertEquals(0L, frame.currentStartTime)
            assertEquals(10_000L, frame.playDuration)

            val trimBar = frame.findViewById<TrimSeekBarView>(MusicR.id.trim_seek_bar_view)
            val time = SystemClock.uptimeMillis()
            // The gesture goes down at x = 2, on the start thumb at the left edge, and moves right
            // in steps to 150.
            listOf(
                MotionEvent.ACTION_DOWN to 2f,
                MotionEvent.ACTION_MOVE to 60f,
                MotionEvent.ACTION_MOVE to 120f,
                MotionEvent.ACTION_MOVE to 150f,
                MotionEvent.ACTION_UP to 150f,
            ).forEach { (action, x) ->
                val event = MotionEvent.obtain(time, time, action, x, HEIGHT / 2f, 0)
                trimBar.dispatchTouchEvent(event)
                // Recycling returns each obtained event to the MotionEvent pool.
                event.recycle()
            }

            assertTrue(frame.currentStartTime > 0L)
            // Start plus duration staying at 10,000 ms means the end stayed put and the window
            // shrank from the left.
            assertEquals(10_000L, frame.currentStartTime + frame.playDuration)
        } finally {
            // The player is released in finally, so it is freed even when an assertion fails.
            frame.player.release()
        }
    }

    private companion object {
        const val WIDTH = 900
        const val HEIGHT = 200
    }
}
