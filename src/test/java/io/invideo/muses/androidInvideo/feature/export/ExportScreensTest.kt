package io.invideo.muses.androidInvideo.feature.export

import android.widget.RadioGroup
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.tap
import io.invideo.muses.androidInvideo.feature.progress.ExportProgressFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = EditorUnderTest.PHONE)
class ExportScreensTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun theChosenResolutionAndFrameRateReachTheExportProgressScreen() {
        val editor = EditorUnderTest(photos = 1)
        // The editor's share button opens the export choices.
        tap(editor.home.findViewById(R.id.btn_share))
        val view = editor.shown<ExportFragment>().requireView()
        val resolutions = view.findViewById<RadioGroup>(R.id.rg_resolutions)
        // 1080p is recommended and starts checked
        assertEquals(Resolution.RES_1080P.rawValue, resolutions.checkedRadioButtonId)
        tap(resolutions.findViewById(Resolution.RES_480P.rawValue))
        tap(view.findViewById<RadioGroup>(R.id.rg_fps).findViewById(60))
        tap(view.findViewById(R.id.btn_export))

        val arguments = editor.shown<ExportProgressFragment>().requireArguments()
        assertEquals(480, arguments.getInt("exportResolution"))
        assertEquals(60, arguments.getInt("fps"))
        assertEquals(editor.project.id, arguments.getString("projectId"))
    }
}
