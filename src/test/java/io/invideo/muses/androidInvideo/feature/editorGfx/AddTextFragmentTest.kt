package io.invideo.muses.androidInvideo.feature.editorGfx

import android.os.Looper
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import io.invideo.muses.androidInvideo.feature.editorGfx.ui.textscreen.addtextscreen.AddTextFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Text job: the text typed on the add-text screen reaches the timeline screen as a new text
 * request; an empty field sends nothing.
 */
@RunWith(RobolectricTestRunner::class)
class AddTextFragmentTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun confirmedTextIsSentToTheTimelineAndAnEmptyFieldIsNot() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val requests = mutableListOf<Pair<String?, String?>>()
        activity.supportFragmentManager.setFragmentResultListener("timelineActionRequestKey", activity) { _, bundle ->
            requests += bundle.getString("timelineActionPropertyKey") to bundle.getString("textData")
        }
        // As the editor graph's addTextScreen link opens it for a new text.
        val dialog = AddTextFragment().apply { arguments = bundleOf("textContent" to "null") }
        dialog.show(activity.supportFragmentManager, "addText")
        shadowOf(Looper.getMainLooper()).idle()
        val view = dialog.requireView()
        val field = view.findViewById<EditText>(R.id.txt_field)
        val tick = view.findViewById<android.view.View>(R.id.img_tick)

        tick.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<Pair<String?, String?>>(), requests)

        field.setText("Hello timeline")
        tick.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("textRequest" to "Hello timeline"), requests)
    }
}
