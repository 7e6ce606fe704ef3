package io.invideo.muses.androidInvideo.feature.editorGfx

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import io.invideo.muses.androidInvideo.feature.editorGfx.ui.globaleditorsettings.formatmenu.FormatMenuFragment
import io.invideo.shared.libs.timelineinteraction.data.ResizeMode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Canvas job: the aspect ratio picked on the format screen reaches the timeline screen as the
 * canvas resize request.
 */
@RunWith(RobolectricTestRunner::class)
class FormatMenuFragmentTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun pickingSixteenByNineAsksTheTimelineToResizeTheCanvas() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val requests = mutableListOf<Pair<String?, Any?>>()
        activity.supportFragmentManager.setFragmentResultListener("editorGfxRequestKey", activity) { _, bundle ->
            @Suppress("DEPRECATION")
            requests += bundle.getString("editorGfxPropertyKey") to bundle.get("screenFormatBundle")
        }
        // As the editor graph's screenFormatScreen link opens it for a 9:16 canvas.
        val dialog = FormatMenuFragment().apply { arguments = bundleOf("resizeMode" to ResizeMode.NINE_BY_SIXTEEN.name) }
        dialog.show(activity.supportFragmentManager, "format")
        shadowOf(Looper.getMainLooper()).idle()
        val options = dialog.requireView().findViewById<RecyclerView>(R.id.format_options)
        // The ratios come from the editor graphics repository on the disk dispatcher.
        repeat(100) {
            if (options.adapter?.itemCount ?: 0 > 0) return@repeat
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        options.measure(
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY)
        )
        options.layout(0, 0, 4000, 400)

        val sixteenByNine = options.children.first { item ->
            item.findViewById<TextView>(R.id.txt_ratio).text.toString() == "16:9"
        }
        sixteenByNine.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("screenFormatRequest" to ResizeMode.SIXTEEN_BY_NINE), requests)
    }
}
