package com.torrozo.videoeditor.fragments

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torrozo.videoeditor.App
import com.torrozo.videoeditor.R
import com.torrozo.videoeditor.StartApp
import com.torrozo.videoeditor.activity.SteyActivity
import com.torrozo.videoeditor.appsettings.AppSettingsFragment
import com.torrozo.videoeditor.paywall.PayWallFragment
import com.torrozo.videoeditor.model.VideoPart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ProjectFragmentTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun projectListRenamesAndDeletesProjectsAndOpensProAndSettings() {
        val dataManager = App.get().dataManager
        val clip = File(RuntimeEnvironment.getApplication().filesDir, "clip.mp4").apply { writeBytes(ByteArray(2048)) }
        repeat(2) {
            dataManager.createNewProjectId()
            dataManager.createNewPart(VideoPart(0, clip, 720, 1280, 3000, false, dataManager.getLastProjectId()))
        }

        val activity = StartApp.launch("") as SteyActivity
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_content) is ProjectFragment)
        val list = activity.findViewById<RecyclerView>(R.id.project_list)
        assertEquals(2, list.adapter!!.itemCount)

        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.edit_project_title).performClick()
        val renameDialog = ShadowDialog.getLatestDialog()
        renameDialog.findViewById<EditText>(R.id.edit_text).setText("Holidays")
        renameDialog.findViewById<TextView>(R.id.save_btn).performClick()
        idle()
        assertEquals(listOf("Holidays", ""), dataManager.getAllProjects().map { it.nameProject })

        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.delete_project).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.positive_btn).performClick()
        idle()
        assertEquals(listOf("Holidays"), dataManager.getAllProjects().map { it.nameProject })
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals(2048L, dataManager.getAllProjects()[0].project.calcStorageRequiredInBytes())

        activity.findViewById<View>(R.id.pro_btn).performClick()
        idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_content) is PayWallFragment)
        activity.onBackPressed()
        idle()
        activity.findViewById<View>(R.id.settings_btn).performClick()
        idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_content) is AppSettingsFragment)
    }
}
