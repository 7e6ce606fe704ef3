/*
 * Drives the edit screen end to end under Robolectric. Each test stores a project of video clips,
 * and sometimes songs, through the app's data manager, launches the start activity and taps the
 * project's edit button in the project list. It then taps tabs, rows and options with
 * EditorUnderTest's tap and drag helpers. Results are checked in the views and in what is stored,
 * read back through the data manager or Project.loadProject(), often after edit_back. The private
 * helpers fix the order of steps: a row is tapped first, any tutorials are tapped away, then an
 * option is tapped, and a delete is confirmed in its dialog.
 */
package com.torrozo.videoeditor.editscreen

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.content.DialogInterface
import android.opengl.GLSurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.torrozo.videoeditor.App
import com.torrozo.videoeditor.R
import com.torrozo.videoeditor.StartApp
import com.torrozo.videoeditor.activity.SteyActivity
import com.torrozo.videoeditor.model.AspectRatio
import com.torrozo.videoeditor.model.AudioPart
import com.torrozo.videoeditor.model.Project
import com.torrozo.videoeditor.model.VideoPart
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import com.torrozo.videoeditor.view.ButtonTabBar
import com.torrozo.videoeditor.view.ItemEditView
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.drag
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.tap
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = EditorUnderTest.PHONE)
class EditFragmentTest {

    /**
     * Koin is stopped after every test so that the next activity launch can start its own global
     * context, since a second start on a running one fails.
     */
    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun aProjectOpensInTheEditScreenAndItsClipsAreDraggedCopiedAndDeleted() {
        // Parts must be created after createNewProjectId, because getLastProjectId is what ties
        // each part to that project.
        val dataManager = App.get().dataManager
        val dir = RuntimeEnvironment.getApplication().filesDir
        dataManager.createNewProjectId()
        // Two clips with ids 0 and 1; later checks compare only their file names, so the order in
        // storage is the order of the rows.
        listOf("first.mp4", "second.mp4").forEachIndexed { id, name ->
            dataManager.createNewPart(VideoPart(id, File(dir, name), 720, 1280, 3000, false, dataManager.getLastProjectId()))
        }

        val activity = StartApp.launch("") as SteyActivity
        val projects = activity.findViewById<RecyclerView>(R.id.project_list)
        // Row 0 of the project list is the project just created; the filter test relies on an
        // older project being listed second.
        tap(projects.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.edit_project))

        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_content) is EditFragment)
        assertTrue(activity.findViewById<View>(R.id.edit_tab_video) is ButtonTabBar)
        val clips = activity.findViewById<RecyclerView>(R.id.edit_items_list)
        assertEquals(2, clips.adapter!!.itemCount)
        assertTrue(clips.getChildAt(0) is ItemEditView)

        // Hold the first clip and drag it below the second.
        closeTutorials(activity)
        // A hold of 600 ms on the clip's duration area before moving starts the reordering drag;
        // the row is then moved straight down by twice its height in 4 steps, which is past the
        // second row.
        drag(clips.getChildAt(0).findViewById(R.id.item_duration), 0f, 2f * clips.getChildAt(0).height, steps = 4, holdMillis = 600)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) // the dropped row settles
        // Drawing the list once onto a 1×1 bitmap runs its draw pass, which the comment says
        // clears what is left over from the drag.
        clips.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))) // a frame drawn: the drag's leftovers go

        // The swap is already stored, with no save or back step needed.
        assertEquals(listOf("second.mp4", "first.mp4"), dataManager.getSteyVideos().map { it.file.name })

        // A copy is inserted right after its source: row 0 (second.mp4) becomes rows 0 and 1,
        // which pushes first.mp4 to row 2.
        tapRow(activity, 0, R.id.edit_option_copy)
        assertEquals(listOf("second.mp4", "second.mp4", "first.mp4"), dataManager.getSteyVideos().map { it.file.name })
        tapRow(activity, 2, R.id.edit_option_delete)
        confirmDelete()
        tap(activity.findViewById(R.id.edit_back))
        // Checked only after leaving the screen, so the deletion of first.mp4 is known to be kept
        // in storage.
        assertEquals(listOf("second.mp4", "second.mp4"), dataManager.getSteyVideos().map { it.file.name })
    }

    /** A project of one clip (and the given songs) opened from the project list in the edit screen, on the tab [tabId]. */
    private fun openTab(tabId: Int, vararg songs: String): SteyActivity {
        val dataManager = App.get().dataManager
        val dir = RuntimeEnvironment.getApplication().filesDir
        dataManager.createNewProjectId()
        val projectId = dataManager.getLastProjectId()
        // The single clip gets id 0 and a length of 3000, which the trim test below reads as 3000
        // ms.
        dataManager.createNewPart(VideoPart(0, File(dir, "clip.mp4"), 720, 1280, 3000, false, projectId))
        // Each song gets its index as id and a length of 5000 ms; idProject is set in apply to tie
        // it to this project.
        songs.forEachIndexed { id, title ->
            dataManager.createNewPart(AudioPart(id, File(dir, "$title.mp3"), 5000, title).apply { idProject = projectId })
        }
        val activity = StartApp.launch("") as SteyActivity
        val projects = activity.findViewById<RecyclerView>(R.id.project_list)
        tap(projects.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.edit_project))
        // showTab also taps away the first-time tutorials, so the tab's own views can be tapped at
        // once.
        showTab(activity, tabId)
        return activity
    }

    /** The tab [tabId] tapped, and its first-time tutorials tapped away. */
    private fun showTab(activity: SteyActivity, tabId: Int) {
        tap(activity.findViewById<View>(tabId).findViewById(R.id.background))
        closeTutorials(activity)
    }

    /** A first-time user's tap on each tutorial's button, until none shows. */
    private fun closeTutorials(activity: SteyActivity) {
        // Each pass handles one tutorial: it idles 400 ms so one can fade out and the next fade
        // in, then taps its button. The loop ends through return when the button is missing or not
        // shown.
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)) // one fades out, the next in
            tap(activity.findViewById<View>(R.id.tutorial_button)?.takeIf { it.isShown } ?: return)
        }
    }

    /**
     * Depth-first search of the view tree: it returns the view itself if it is a GLSurfaceView,
     * else the first match among its children, else null.
     */
    private fun glView(view: View): GLSurfaceView? =
        view as? GLSurfaceView ?: (view as? ViewGroup)?.children?.firstNotNullOfOrNull(::glView)

    private fun row(activity: SteyActivity, position: Int): View {
        val list = activity.findViewById<RecyclerView>(R.id.edit_items_list)
        // waitFor keeps asking until the list has a holder at that position, since the
        // RecyclerView may not have laid that row out yet.
        return waitFor { list.findViewHolderForAdapterPosition(position)?.itemView }
    }

    private fun tapRow(activity: SteyActivity, row: Int, option: Int) {
        // Clip and song rows have an item_duration view and are tapped there; text rows, which are
        // plain TextViews, are tapped as a whole.
        row(activity, row).let { tap(it.findViewById(R.id.item_duration) ?: it) } // a clip's or song's thumbnail side
        closeTutorials(activity)
        tap(activity.findViewById(option))
    }

    private fun confirmDelete() {
        // Every delete in these tests asks first; this taps the positive button of the dialog
        // shown last.
        tap((ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
    }

    @Test
    fun musicTabCopiesAndDeletesSongsAndItsAddButtonOpensTheMusicScreen() {
        // Registers the test songs provider under the authority "media", so the music screen has
        // songs to query.
        Robolectric.setupContentProvider(AddMusicFragmentTest.SongsProvider::class.java, "media")
        val activity = openTab(R.id.edit_tab_music, "Rain", "Wind")
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.edit_items_list).adapter!!.itemCount)

        // A copy of row 1 (Wind) goes in right after it, giving Rain, Wind, Wind.
        tapRow(activity, 1, R.id.edit_option_copy)
        assertEquals(listOf("Rain", "Wind", "Wind"), App.get().dataManager.getSteyAudios().map { it.title })
        tapRow(activity, 0, R.id.edit_option_delete)
        confirmDelete()

        tap(activity.findViewById(R.id.edit_add_music))
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_content) is AddMusicFragment)
        // Rain is gone from storage even though the test has moved on to the music screen.
        assertEquals(listOf("Wind", "Wind"), App.get().dataManager.getSteyAudios().map { it.title })
    }

    @Test
    fun aClipsStartAndASongsEndFollowTheirHandlesAndAHandleDraggedOntoTheOtherAsksToDeleteTheSong() {
        Robolectric.setupContentProvider(AddMusicFragmentTest.SongsProvider::class.java, "media")
        val activity = openTab(R.id.edit_tab_video, "Rain")
        /** ms of a [fileMs] file per px of the row's trim area, whose handles span the file side by side. */
        fun msPerPx(row: View, fileMs: Float) =
            fileMs / (row.findViewById<View>(R.id.trim_view_container).width - 2 * row.findViewById<View>(R.id.startmarker).width)
        val clip = row(activity, 0)
        // The drag also moves 60 px down, which must still trim instead of scrolling or reordering
        // the list.
        drag(clip.findViewById(R.id.startmarker), 150f, 60f) // drifting down: the list must not take the drag over
        val clipStart = 150 * msPerPx(clip, 3000f)
        showTab(activity, R.id.edit_tab_music)
        val song = row(activity, 0)
        drag(song.findViewById(R.id.endmarker), -60f)
        // Dragging the end handle 60 px left shortens the 5000 ms song by 60 × msPerPx.
        val songEnd = 5000 - 60 * msPerPx(song, 5000f)

        // A 1000 px drag runs the start handle into the end handle, which asks whether to delete
        // the song; the negative answer keeps it unchanged.
        drag(song.findViewById(R.id.startmarker), 1000f) // stops at the end handle
        val question = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Delete this song?", question.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        tap(question.getButton(DialogInterface.BUTTON_NEGATIVE))
        tap(activity.findViewById(R.id.edit_back))

        val project = Project.loadProject()
        // The tolerances of 10 and 20 ms absorb the rounding of whole pixels into whole
        // milliseconds. The clip's end and the song's start must not move at all.
        assertEquals(clipStart, project.videoParts[0].startTimeMs.toFloat(), 10f)
        assertEquals(3000L, project.videoParts[0].endTimeMs)
        assertEquals(0L, project.audioParts[0].startTimeMs)
        assertEquals(songEnd, project.audioParts[0].endTimeMs.toFloat(), 20f)
    }

    @Test
    fun textTabAddsEditsCopiesAndDeletesTexts() {
        val activity = openTab(R.id.edit_tab_text)
        // A project without texts opens the text editor by itself; Done on an empty text adds nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        tap(activity.findViewById(R.id.text_editor_done))
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.edit_items_list).adapter!!.itemCount)

        fun write(text: String) {
            activity.findViewById<EditText>(R.id.text_editor_text).setText(text)
            tap(activity.findViewById(R.id.text_editor_done))
        }
        val seekBar = activity.findViewById<SeekBar>(R.id.seekBar) // moved to the middle of the 3 s clip
        // A tap lands in the middle of the seek bar, which moves the playhead to about 1500 ms of
        // the 3000 ms clip.
        tap(seekBar)
        tap(activity.findViewById(R.id.edit_add_text))
        write("Hello")
        // The new text starts at the playhead and lasts 3000 ms, so it runs from about 1500 to
        // about 4500 ms; the 5 ms tolerance covers the tap being a pixel off the middle.
        val hello = Project.loadProject().textParts.single() // 3 s from the playhead, a finger's pixel off the middle
        assertEquals("Hello" to 3000L, hello.text to hello.endTimeMs - hello.startTimeMs)
        assertEquals(1500f, hello.startTimeMs.toFloat(), 5f)
        tapRow(activity, 0, R.id.edit_option_copy)
        // Row 1 is the copy made from row 0, so only the copy becomes "Bye" and row 0 stays
        // "Hello".
        tapRow(activity, 1, R.id.edit_option_edit_text)
        write("Bye")
        assertEquals("Bye", (row(activity, 1) as TextView).text.toString())
        tapRow(activity, 0, R.id.edit_option_delete)
        confirmDelete()

        tap(activity.findViewById(R.id.edit_back))
        // With row 0 ("Hello") deleted, only the edited copy is stored.
        assertEquals(listOf("Bye"), Project.loadProject().textParts.map { it.text })
    }

    @Test
    fun closingATextsOptionsBringsBackFullScreen() {
        val activity = openTab(R.id.edit_tab_text)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)) // the editor opens by itself
        activity.findViewById<EditText>(R.id.text_editor_text).setText("Hello")
        tap(activity.findViewById(R.id.text_editor_done))
        // Opening a text's options hides the full-screen button, and closing them must show it
        // again.
        tapRow(activity, 0, R.id.edit_option_close)
        assertTrue(activity.findViewById<View>(R.id.fullScreen).isShown)
    }

    @Test
    fun filterAndFormatChosenInTheirTabsAreSavedWithTheProjectOnly() {
        val dataManager = App.get().dataManager
        // Created before openTab's project, so it sits at row 1 of the project list. It also
        // serves as the project that must keep its own settings.
        dataManager.createNewProjectId() // another project, listed second
        dataManager.createNewPart(VideoPart(0, File(RuntimeEnvironment.getApplication().filesDir, "other.mp4"), 720, 1280, 3000, false, dataManager.getLastProjectId()))
        val activity = openTab(R.id.edit_tab_filters)
        val filters = activity.findViewById<RadioGroup>(R.id.filters_list)
        assertEquals(listOf("None", "Mono", "Sepia", "Vintage (Pro)", "Cold (Pro)"),
            (0 until filters.childCount).map { (filters.getChildAt(it) as RadioButton).text.toString() })
        assertTrue((filters.getChildAt(0) as RadioButton).isChecked)
        // Child 2 is Sepia, whose index 2 is what the final check reads back as the stored filter.
        tap(filters.getChildAt(2))
        val previewRunsOn = CountDownLatch(1) // the preview's GL thread took the filter and lives
        // The latch counts down only if the preview's GL thread takes and runs a queued event, so
        // the wait shows that the thread survived the filter change.
        glView(activity.window.decorView)!!.queueEvent { previewRunsOn.countDown() }
        assertTrue(previewRunsOn.await(5, TimeUnit.SECONDS))

        showTab(activity, R.id.edit_tab_format)
        tap(activity.findViewById(R.id.square))
        // Square is a radio group choice: picking it leaves both portrait and wide unchecked.
        assertTrue(!activity.findViewById<RadioButton>(R.id.portrait).isChecked && !activity.findViewById<RadioButton>(R.id.wide).isChecked)
        tap(activity.findViewById(R.id.edit_back))

        val project = Project.loadProject()
        assertEquals("Sepia", project.filter.name)
        assertEquals(AspectRatio.SQUARE, project.aspectRatio)

        // Opens the other project, which must show portrait, meaning none of the first project's
        // choices leaked into it.
        tap(activity.findViewById<RecyclerView>(R.id.project_list).findViewHolderForAdapterPosition(1)!!.itemView.findViewById(R.id.edit_project))
        showTab(activity, R.id.edit_tab_format)
        assertTrue(activity.findViewById<RadioButton>(R.id.portrait).isChecked)
        // The edited project stores ratio 1 with filter 2 (Sepia); the other keeps ratio 0.5625
        // with filter 0 (None).
        assertEquals(listOf(1f to 2, 0.5625f to 0), dataManager.getAllProjects().map { it.aspectRatio to it.filter })
    }

    @Test
    fun aProjectWithoutSongsOpensTheMusicScreenFromTheMusicTabOnlyOnce() {
        Robolectric.setupContentProvider(AddMusicFragmentTest.SongsProvider::class.java, "media")
        val activity = openTab(R.id.edit_tab_music)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // A project with no songs jumps from the music tab to the music screen by itself.
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_content) is AddMusicFragment)

        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_content) is EditFragment)
        // After returning, the tab shows its add button instead of opening the music screen again.
        assertTrue(activity.findViewById<View>(R.id.edit_add_music).isShown)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the labels take their real widths
    fun fullScreenTappedWhereItIsDrawnExpandsThePlayerAndExitFullScreenBringsItBack() {
        val activity = openTab(R.id.edit_tab_video)
        val video = activity.findViewById<View>(R.id.video_frame)
        val time = activity.findViewById<TextView>(R.id.timeTv)
        fun drawn(view: View) = Rect().also { view.getGlobalVisibleRect(it) }
        // The time label and the seek bar must not share any drawn pixels, so the label can be
        // read whole.
        assertFalse(Rect.intersects(drawn(time), drawn(activity.findViewById(R.id.seekBar)))) // read whole
        assertEquals("0:00", time.text.toString())
        val height = video.height

        tap(activity.findViewById(R.id.fullScreen))
        // Full screen must more than double the player's height, and constrict must bring back
        // exactly the first height.
        assertTrue(video.height > 2 * height)
        tap(activity.findViewById(R.id.constrict))
        assertEquals(height, video.height)
    }
}
