/*
 * Drives the project list end to end under Robolectric. Two projects are seeded straight into the
 * app's data manager. The launched activity must open on ProjectFragment. Taps on the row buttons
 * and their dialogs must then show up both in the stored project names and in the adapter's item
 * count. The same activity is then used to open the paywall and, after going back, the settings
 * screen.
 */
package com.torrozo.videoeditor.fragments

import android.os.Looper
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.torrozo.videoeditor.App
import com.torrozo.videoeditor.R
import com.torrozo.videoeditor.StartApp
import com.torrozo.videoeditor.activity.SteyActivity
import com.torrozo.videoeditor.appsettings.AppSettingsFragment
import com.torrozo.videoeditor.paywall.PayWallFragment
import com.torrozo.videoeditor.model.VideoPart
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.tap
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = EditorUnderTest.PHONE)
class ProjectFragmentTest {

    @After
    fun tearDown() {
        // Koin is started again by the next launch, so each test stops it here to avoid starting
        // on top of a running context.
        stopKoin()
    }

    /**
     * Runs every task queued on the paused main looper, so work posted by a back press has
     * finished before the next view lookup.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun projectListRenamesAndDeletesProjectsAndOpensProAndSettings() {
        val dataManager = App.get().dataManager
        // A 2048-byte file of zeros shared by both projects; its size is what the surviving
        // project later reports as its required storage.
        val clip = File(RuntimeEnvironment.getApplication().filesDir, "clip.mp4").apply { writeBytes(ByteArray(2048)) }
        // Each round opens a new project id and adds one part, pointing at the shared clip, to the
        // id just created, giving two projects with one part each.
        repeat(2) {
            dataManager.createNewProjectId()
            dataManager.createNewPart(VideoPart(0, clip, 720, 1280, 3000, false, dataManager.getLastProjectId()))
        }

        val activity = StartApp.launch("") as SteyActivity
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_content) is ProjectFragment)
        val list = activity.findViewById<RecyclerView>(R.id.project_list)
        assertEquals(2, list.adapter!!.itemCount)

        tap(list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.edit_project_title))
        val renameDialog = ShadowDialog.getLatestDialog()
        renameDialog.findViewById<EditText>(R.id.edit_text).setText("Holidays")
        tap(renameDialog.findViewById(R.id.save_btn))
        // Only row 0 was renamed, so the second project keeps an empty name; the expected list
        // assumes getAllProjects keeps the same order as the rows.
        assertEquals(listOf("Holidays", ""), dataManager.getAllProjects().map { it.nameProject })

        tap(list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById(R.id.delete_project))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn))
        // The delete dialog's positive button removes the second project, leaving only the renamed
        // one in storage.
        assertEquals(listOf("Holidays"), dataManager.getAllProjects().map { it.nameProject })
        assertEquals(1, list.adapter!!.itemCount)
        // The clip still exists after the other project is deleted, so the remaining project's
        // storage estimate is exactly its 2048 bytes.
        assertEquals(2048L, dataManager.getAllProjects()[0].project.calcStorageRequiredInBytes())

        tap(activity.findViewById(R.id.pro_btn))
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_content) is PayWallFragment)
        // The back press pops the paywall; idle() lets that finish so the settings button is found
        // on the restored screen.
        activity.onBackPressed()
        idle()
        tap(activity.findViewById(R.id.settings_btn))
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_content) is AppSettingsFragment)
    }
}
