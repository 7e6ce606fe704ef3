package io.invideo.muses.androidInVideo.feature.timeline

import android.os.Looper
import android.os.SystemClock
import android.view.ContextThemeWrapper
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.torrozo.videoeditor.R
import io.invideo.muses.androidInVideo.feature.timeline.ui.HorizontalRecyclerViewInteractionListener
import io.invideo.muses.androidInVideo.feature.timeline.ui.HorizontalScrollingAdapter
import io.invideo.muses.androidInVideo.feature.timeline.ui.VirtualHorizontalRecyclerView
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Timeline screen job: the virtual row over the layers turns a tap into a clip click and a long
 * press into a click that starts a drag, with the point where the finger is.
 */
@RunWith(RobolectricTestRunner::class)
class VirtualHorizontalRecyclerViewTest {

    private val clicks = mutableListOf<Triple<Float, Float, Boolean>>()

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun tapAndLongPressReachTheListenerAsClicks() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val row = VirtualHorizontalRecyclerView(context)
        row.adapter = HorizontalScrollingAdapter()
        row.setListener(object : HorizontalRecyclerViewInteractionListener {
            override fun onHorizontalScrolled(dx: Int, dy: Int, isInTouchState: Boolean, isScrolling: Boolean) = true
            override fun onScaled(scaleFactor: Float) = Unit
            override fun onScaleEnd() = Unit
            override fun onItemClicked(x: Float, y: Float, isLongPress: Boolean) {
                clicks += Triple(x, y, isLongPress)
            }
        })
        row.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY)
        )
        row.layout(0, 0, 1080, 300)

        touch(row, MotionEvent.ACTION_DOWN, 400f, 120f)
        touch(row, MotionEvent.ACTION_UP, 400f, 120f)

        touch(row, MotionEvent.ACTION_DOWN, 700f, 60f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100L))
        touch(row, MotionEvent.ACTION_UP, 700f, 60f)

        assertEquals(listOf(Triple(400f, 120f, false), Triple(700f, 60f, true)), clicks)
    }

    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        val event = MotionEvent.obtain(now, now, action, x, y, 0)
        view.dispatchTouchEvent(event)
        event.recycle()
    }
}
