/*
 * Exercises export starting from the editor's share button. The first test checks that the
 * resolution and frame rate chosen in ExportFragment reach ExportProgressFragment as its
 * arguments, and that the progress number and its "%" sign sit on one line. The second lets a real
 * export write its file and waits for the success alert. EditorUnderTest(photos = 1) provides a
 * one-photo editor and the shown<T>() lookup used to reach each screen. Koin is stopped after each
 * test.
 */
package io.invideo.muses.androidInvideo.feature.export

import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.tap
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.waitFor
import io.invideo.muses.androidInvideo.feature.progress.ExportProgressFragment
import io.invideo.shared.libs.filedownloader.util.FilePathProvider
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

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
        // The frame rate buttons are found the same way, by their value as id; 60 picks 60 fps.
        tap(view.findViewById<RadioGroup>(R.id.rg_fps).findViewById(60))
        tap(view.findViewById(R.id.btn_export))

        val progress = editor.shown<ExportProgressFragment>()
        // the number and "%" are drawn on one line, "%" to the number's right
        val number = progress.requireView().findViewById<TextView>(R.id.text_progress)
        val percent = progress.requireView().findViewById<TextView>(R.id.text_progress_symbol)
        // The number is filled in by the progress screen, so its position is only read once it has
        // text.
        EditorUnderTest.waitUntil { number.text.isNotEmpty() }
        listOf(number, percent).forEach { EditorUnderTest.drawnAt(it) }
        // read after the last idle: the number may widen while the screen's thread runs
        val (numberAt, percentAt) = listOf(number, percent).map { IntArray(2).also(it::getLocationOnScreen) }
        assertEquals(numberAt[1], percentAt[1])
        // Same top y, and the "%" starts no earlier than the number's right edge.
        assertTrue(percentAt[0] >= numberAt[0] + number.width)
        val arguments = progress.requireArguments()
        // 480 is the value passed on for the 480p choice.
        assertEquals(480, arguments.getInt("exportResolution"))
        assertEquals(60, arguments.getInt("fps"))
        assertEquals(editor.project.id, arguments.getString("projectId"))
    }

    @Test
    fun anExportWrittenWhileTheScreenIsBusyEndsOnTheSuccessAlert() {
        val editor = EditorUnderTest(photos = 1)
        tap(editor.home.findViewById(R.id.btn_share))
        tap(editor.shown<ExportFragment>().requireView().findViewById(R.id.btn_export))
        val progress = editor.shown<ExportProgressFragment>()
        // The export folder path comes from the FilePathProvider in Koin; getting it is a suspend
        // call, so it runs under runBlocking.
        val exports = File(runBlocking { GlobalContext.get().get<FilePathProvider>().getProjectExportDirPath(editor.project.id) })

        // Once the exporter writes, the screen's thread (this one) runs nothing until the file is done, so
        // every event the exporter sends waits for the screen.
        waitFor { exports.listFiles()?.firstOrNull() }
        val end = System.currentTimeMillis() + 60_000
        // Polls every 20 ms, for at most 60 s, until an .mp4 file is listed.
        while (exports.listFiles().none { it.name.endsWith(".mp4") } && System.currentTimeMillis() < end) Thread.sleep(20)

        // Waits up to 30 s for a dialog that is showing, and returns its title view.
        val title = waitFor(30_000) {
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)
        }
        assertEquals(progress.getString(R.string.export_successful_alert_title), title.text.toString())
    }
}
