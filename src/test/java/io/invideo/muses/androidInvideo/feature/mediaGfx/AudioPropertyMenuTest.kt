package io.invideo.muses.androidInvideo.feature.mediaGfx

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.audioproperty.AudioPropertyFragment
import io.invideo.shared.libs.timelineinteraction.data.AudioPanelMetaData
import io.invideo.shared.libs.timelineinteraction.data.metaInfo.ClipMetaData
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The audio panel's menu for a voice-over clip that cannot be split here. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = EditorUnderTest.PHONE)
class AudioPropertyMenuTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun aVoiceOverHasNoReplaceAndItsSplitIsOff() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val metadata = AudioPanelMetaData(
            clipMetaData = ClipMetaData(clipId = "vo-1", startTimePointInSec = 0.0, clipDurationInSec = 3.0),
            isSplitEnable = false,
            isVoiceOver = true,
        )
        val panel = AudioPropertyFragment().apply {
            arguments = bundleOf(AudioPropertyFragment.KEY_PANEL_METADATA to Json.encodeToString(AudioPanelMetaData.serializer(), metadata))
        }
        panel.show(activity.supportFragmentManager, "audio")
        shadowOf(Looper.getMainLooper()).idle()

        val rows = panel.requireView().findViewById<RecyclerView>(R.id.audio_level_property_menu).children.toList()
        assertEquals(
            listOf("Split", "Delete", "Volume", "Speed", "Duplicate"),
            rows.map { it.findViewById<TextView>(R.id.edit_tool_name).text.toString() }
        )
        assertEquals(listOf(false, true, true, true, true), rows.map { it.isClickable })
    }
}
