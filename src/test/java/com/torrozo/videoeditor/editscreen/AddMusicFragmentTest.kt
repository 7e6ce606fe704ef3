package com.torrozo.videoeditor.editscreen

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.torrozo.videoeditor.App
import com.torrozo.videoeditor.R
import com.torrozo.videoeditor.StartApp
import com.torrozo.videoeditor.activity.SteyActivity
import com.torrozo.videoeditor.model.VideoPart
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.tap
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = EditorUnderTest.PHONE)
class AddMusicFragmentTest {

    /** The device's media store: an in-memory table of songs answering the queries the add music screen makes. */
    class SongsProvider : ContentProvider() {
        /**
         * An in-memory database (create with a null path), built once per provider instance; its
         * columns carry the media store's audio column names, so the screen's projection and
         * selection run against it unchanged. Alarm is the only row with is_music 0.
         */
        private val database = SQLiteDatabase.create(null).apply {
            execSQL("CREATE TABLE audio (_data TEXT, title TEXT, artist TEXT, duration INTEGER, is_music INTEGER)")
            listOf(arrayOf("/music/rain.mp3", "Rain Song", "Blue Band", 180000, 1),
                arrayOf("/music/sun.mp3", "Sunny Day", "Rainmakers", 95000, 1),
                arrayOf("/music/alarm.mp3", "Alarm", "Phone", 3000, 0),
                arrayOf("/music/wind.mp3", "Wind", "Quiet", 60000, 1)).forEach {
                // Bound arguments keep each title and path a literal value; the array's order
                // follows the table's column order.
                execSQL("INSERT INTO audio VALUES (?, ?, ?, ?, ?)", it)
            }
        }

        /**
         * Returning true reports the provider as loaded; the table already exists from the field
         * initialiser.
         */
        override fun onCreate() = true
        /**
         * The uri is ignored, so every media URI the screen asks for reads the same table;
         * grouping and having are always null.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor =
            database.query("audio", projection, selection, selectionArgs, null, null, sortOrder)
        /**
         * The store is read-only: nothing can be inserted, and updates and deletes report zero
         * rows.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
    }

    @After
    fun tearDown() {
        // Each Robolectric test builds a fresh application that starts Koin again, so the global
        // Koin context is stopped here for the next one to start cleanly.
        stopKoin()
    }

    /**
     * Runs every task already queued on the paused main looper, without moving the clock forward.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The titles of the rows, as the screen lays them out. */
    private fun titles(list: RecyclerView): List<String> =
        waitFor { list.takeUnless { it.isLayoutRequested } }.children.map { it.findViewById<TextView>(R.id.song_title).text.toString() }.toList()

    /** A project of one clip opened from the project list; its music tab, without songs, opens the add music screen. */
    private fun openAddMusic(): SteyActivity {
        Robolectric.setupContentProvider(SongsProvider::class.java, "media")
        val dataManager = App.get().dataManager
        // The clip only needs to exist on disk; its 16 zero bytes are never decoded here.
        val clip = File(RuntimeEnvironment.getApplication().filesDir, "clip.mp4").apply { writeBytes(ByteArray(16)) }
        dataManager.createNewProjectId()
        // The part is tied to the project just created through getLastProjectId, so
        // createNewProjectId must run first.
        dataManager.createNewPart(VideoPart(0, clip, 720, 1280, 3000, false, dataManager.getLastProjectId()))
        val activity = StartApp.launch("") as SteyActivity
        tap(activity.findViewById<RecyclerView>(R.id.project_list).findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.edit_project))
        // The project is saved without songs, so tapping the music tab's background moves on to
        // the add music screen.
        tap(activity.findViewById<View>(R.id.edit_tab_music).findViewById(R.id.background))
        // Advances the clock by 300 ms so the delayed switch to the add music screen has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        return activity
    }

    /** The search item tapped in the toolbar and [query] typed and sent from the keyboard. */
    private fun search(toolbar: Toolbar, query: String) {
        tap(toolbar.findViewById(R.id.action_search))
        // search_src_text is the appcompat SearchView's text field; sending IME_ACTION_SEARCH from
        // it submits the query just as the keyboard's search key would.
        toolbar.findViewById<EditText>(androidx.appcompat.R.id.search_src_text).apply { setText(query) }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idle()
    }

    /** The toolbar's button: the search's collapse arrow while it is open, else the close button. */
    private fun toolbarButton(toolbar: Toolbar) = (0 until toolbar.childCount).map(toolbar::getChildAt).first { it is ImageButton }

    @Test
    fun songPickedOnAddMusicScreenIsSavedToTheOpenedProject() {
        val activity = openAddMusic()
        val dataManager = App.get().dataManager
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_content) is AddMusicFragment)

        val list = activity.findViewById<RecyclerView>(R.id.music_list)
        // Alarm is missing even though it is in the table, because the screen lists only music
        // rows.
        assertEquals(listOf("Rain Song", "Sunny Day", "Wind"), titles(list))

        search(activity.findViewById(R.id.toolbar_actionbar), "rain")
        // "rain" matches Rain Song by its title and Sunny Day by its artist Rainmakers; Wind
        // matches neither.
        assertEquals(listOf("Rain Song", "Sunny Day"), titles(list))

        // After filtering, position 1 is Sunny Day. Picking it closes the screen and returns to
        // the edit screen.
        tap(list.findViewHolderForAdapterPosition(1)!!.itemView)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_content) is EditFragment)
        val audios = dataManager.getSteyAudios()
        assertEquals(listOf("Sunny Day"), audios.map { it.title })
        // The duration comes from the row's duration column (95000), and the file path from its
        // _data column.
        assertEquals(95000L, audios[0].originalDurationMs)
        assertEquals("/music/sun.mp3", audios[0].file.path)
    }

    @Test
    fun closingTheSearchShowsEverySongAndLeavingAddsNothing() {
        val activity = openAddMusic()
        val list = activity.findViewById<RecyclerView>(R.id.music_list)
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar_actionbar)
        search(toolbar, "wind")
        assertEquals(listOf("Wind"), titles(list))
        // The first tap on the button collapses the open search, which brings back the full list.
        tap(toolbarButton(toolbar))
        idle()
        assertEquals(listOf("Rain Song", "Sunny Day", "Wind"), titles(list))

        // With the search closed, the same button position now holds the close button, which
        // leaves the screen without saving any song.
        tap(toolbarButton(toolbar))
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_content) !is AddMusicFragment)
        assertTrue(App.get().dataManager.getSteyAudios().isEmpty())
    }
}
