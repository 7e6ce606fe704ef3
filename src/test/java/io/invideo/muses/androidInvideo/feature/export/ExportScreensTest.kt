package io.invideo.muses.androidInvideo.feature.export

import android.widget.RadioGroup
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.find
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.waitUntil
import io.invideo.muses.androidInvideo.feature.progress.ExportProgressFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExportScreensTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun theChosenResolutionAndFrameRateReachTheExportProgressScreen() {
        val project = EditorUnderTest.newProject(photos = 1)
        val home = EditorUnderTest.open("exportScreen", project)
        var export: ExportFragment? = null
        waitUntil {
            export = find(home.supportFragmentManager)
            export?.view != null
        }
        val view = export!!.requireView()
        // 1080p is recommended and starts checked
        assertEquals(Resolution.RES_1080P.rawValue, view.findViewById<RadioGroup>(R.id.rg_resolutions).checkedRadioButtonId)
        view.findViewById<RadioGroup>(R.id.rg_resolutions).check(Resolution.RES_720P.rawValue)
        view.findViewById<RadioGroup>(R.id.rg_fps).check(60)
        view.findViewById<android.view.View>(R.id.btn_export).performClick()

        var progress: ExportProgressFragment? = null
        waitUntil {
            progress = find(home.supportFragmentManager)
            progress != null
        }
        val arguments = progress!!.requireArguments()
        assertEquals(720, arguments.getInt("exportResolution"))
        assertEquals(60, arguments.getInt("fps"))
        assertEquals(project.id, arguments.getString("projectId"))
    }
}
