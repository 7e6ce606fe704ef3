package com.torrozo.videoeditor.editscreen

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torrozo.videoeditor.App
import com.torrozo.videoeditor.R
import com.torrozo.videoeditor.StartApp
import com.torrozo.videoeditor.activity.SteyActivity
import com.torrozo.videoeditor.model.VideoPart
import com.torrozo.videoeditor.view.ButtonTabBar
import com.torrozo.videoeditor.view.ItemEditView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class EditFragmentTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun touch(view: View, action: Int, y: Float) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 10f, y, 0))
    }

    @Test
    fun aProjectOpensInTheEditScreenAndADraggedClipKeepsItsNewPlace() {
        val dataManager = App.get().dataManager
        val dir = RuntimeEnvironment.getApplication().filesDir
        dataManager.createNewProjectId()
        listOf("first.mp4", "second.mp4").forEachIndexed { id, name ->
            dataManager.createNewPart(VideoPart(id, File(dir, name), 720, 1280, 3000, false, dataManager.getLastProjectId()))
        }

        val activity = StartApp.launch("") as SteyActivity
        val projects = activity.findViewById<RecyclerView>(R.id.project_list)
        projects.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.edit_project).performClick()
        idle()

        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_content) is EditFragment)
        assertTrue(activity.findViewById<View>(R.id.edit_tab_video) is ButtonTabBar)
        val clips = activity.findViewById<RecyclerView>(R.id.edit_items_list)
        assertEquals(2, clips.adapter!!.itemCount)
        assertTrue(clips.getChildAt(0) is ItemEditView)

        // Hold the first clip and drag it below the second.
        val row = clips.getChildAt(0)
        val startY = row.top + row.height / 2f
        touch(clips, MotionEvent.ACTION_DOWN, startY)
        row.performLongClick()
        for (step in 1..4) {
            touch(clips, MotionEvent.ACTION_MOVE, startY + step * row.height / 2f)
        }
        touch(clips, MotionEvent.ACTION_UP, startY + 2 * row.height)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) // the dropped row settles


        assertEquals(listOf("second.mp4", "first.mp4"), dataManager.getSteyVideos().map { it.file.name })
    }
}
