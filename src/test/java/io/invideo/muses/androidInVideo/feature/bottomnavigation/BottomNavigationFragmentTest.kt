package io.invideo.muses.androidInVideo.feature.bottomnavigation

import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import io.invideo.muses.androidInVideo.feature.timeline.R
import io.invideo.shared.libs.pro.di.proModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Timeline screen job, the bottom tool bar: a tapped tool reaches the timeline screen as the
 * "requestBottomPanel" result naming the tool.
 */
@RunWith(RobolectricTestRunner::class)
class BottomNavigationFragmentTest {

    /** Stands where TimelinePanelFragment holds the tool bar. */
    class HostFragment : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(inflater.context).apply { id = R.id.bottom_navigation_container }
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun tappingTheTextToolAsksTheTimelineForTheTextEditor() {
        // The pro bindings the tool bar asks for; the app's Koin start does not list them yet.
        loadKoinModules(proModule)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val received = mutableListOf<String?>()
        activity.supportFragmentManager.setFragmentResultListener("requestBottomPanel", activity) { _, bundle ->
            received += bundle.getString("bundleBottomPanel")
        }
        val host = HostFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        host.childFragmentManager.beginTransaction()
            .add(R.id.bottom_navigation_container, BottomNavigationFragment()).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        val tools = activity.findViewById<RecyclerView>(R.id.edit_tools)
        tools.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST)
        )
        tools.layout(0, 0, 1080, tools.measuredHeight)
        val textPosition = editTools.indexOfFirst { it.toolType == EditToolType.TEXT }
        tools.findViewHolderForAdapterPosition(textPosition)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(EditToolType.TEXT.name), received)
    }
}
