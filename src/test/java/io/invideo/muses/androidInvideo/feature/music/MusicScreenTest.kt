package io.invideo.muses.androidInvideo.feature.music

import android.app.Activity
import android.content.Intent
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import io.invideo.localserver.LocalServer
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.laidOut
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.row
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.waitUntil
import io.invideo.muses.androidInvideo.feature.music.ui.musicscreen.LocalFilesFragment
import io.invideo.muses.androidInvideo.feature.music.ui.musicscreen.MusicListFragment
import io.invideo.muses.androidInvideo.feature.music.ui.musicscreen.MusicScreenFragment
import io.invideo.shared.libs.graphics.rendernode.AudioNode
import io.invideo.shared.libs.session.CredentialsPreferences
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource

/**
 * Music job: from the editor's Music tool, a track of a genre tab of the stock library, or a file
 * imported on the Files tab, trimmed to the time left on the timeline, is added as an audio clip of
 * the saved timeline.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = EditorUnderTest.PHONE)
class MusicScreenTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun aGenresTrackIsTrimmedAndAddedToTheSavedTimeline() {
        val server = LocalServer.ensureStarted().also { System.setProperty(LocalServer.PROPERTY, it.address) } // this test sandbox's server
        val account = server.addAccount("mo.${System.nanoTime()}@example.com", "Mo Reyes", "secret1")
        runBlocking { GlobalContext.get().get<CredentialsPreferences>().setAuthToken(server.tokenFor(account)) }
        val editor = EditorUnderTest(photos = 1)

        editor.tapTool("Music")
        var list: MusicListFragment? = null
        waitUntil {
            list = editor.find()
            (list?.view?.findViewById<TabLayout>(R.id.filter_tab_layout)?.tabCount ?: 0) > 0
        }
        val listView = list!!.requireView()
        val genres = listView.findViewById<TabLayout>(R.id.filter_tab_layout)
        (0 until genres.tabCount).map { genres.getTabAt(it)!! }.first { it.text == "Cooking" }.select()
        val tracks = listView.findViewById<RecyclerView>(R.id.recycler_view)
        row(laidOut(tracks, 1080, 1500), R.id.audio_title, "Sizzle").performClick()

        val screen = editor.find<MusicScreenFragment>()!!.requireView()
        waitUntil { screen.findViewById<TextView>(R.id.play_title_text).text == "Sizzle" }
        // The preview with Add slides up when the player is ready, which the player never reports
        // under Robolectric; its click is what follows.
        screen.findViewById<View>(R.id.add_button).performClick()

        fun savedAudio() = editor.saved().layers.flatMap { it.clips }.map { it.renderNode }.filterIsInstance<AudioNode>()
        waitUntil { savedAudio().isNotEmpty() }
        val audio = savedAudio().single()
        // The 75 s track is trimmed to the timeline's 3 s photo clip.
        assertEquals(75_000L, audio.sourceDuration.inWholeMilliseconds)
        assertEquals(3_000L, audio.playDuration.inWholeMilliseconds)
        assertTrue(server.requests.any { it.path == "/files/audio/tone-e.wav" })
    }

    @Test
    fun anImportedLocalFileIsAddedToTheSavedTimeline() {
        // The file the system picker hands back, with what the media framework reads from it.
        val context = RuntimeEnvironment.getApplication()
        val uri = Uri.fromFile(File(context.cacheDir, "walk.wav").apply { writeBytes(File("stubs/localserver/files/audio/tone-a.wav").readBytes()) })
        val source = DataSource.toDataSource(context, uri)
        ShadowMediaExtractor.addTrack(source, MediaFormat.createAudioFormat("audio/raw", 48000, 2).apply { setInteger(MediaFormat.KEY_BIT_RATE, 1_536_000) }, ByteArray(8))
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "12000")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_TITLE, "Morning walk")
        val editor = EditorUnderTest(photos = 1)

        // The Music tool, the Files tab, Import and the picked file.
        editor.tapTool("Music")
        val screen = editor.shown<MusicScreenFragment>()
        screen.requireView().findViewById<TabLayout>(R.id.invideo_files_tab_layout).getTabAt(1)!!.select()
        val files = editor.shown<LocalFilesFragment>()
        files.requireView().findViewById<View>(R.id.import_files_button_middle).performClick()
        val picker = shadowOf(editor.home).nextStartedActivityForResult
        shadowOf(editor.home).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
        val list = files.requireView().findViewById<RecyclerView>(R.id.recycler_view_local_files)
        waitUntil { list.adapter!!.itemCount == 1 }
        laidOut(list, 1080, 1500).getChildAt(0).performClick()
        val view = screen.requireView()
        waitUntil { view.findViewById<TextView>(R.id.play_title_text).text == "Morning walk" }
        view.findViewById<View>(R.id.add_button).performClick()

        fun savedAudio() = editor.saved().layers.flatMap { it.clips }.map { it.renderNode }.filterIsInstance<AudioNode>()
        waitUntil { savedAudio().isNotEmpty() }
        // The 12 s file, trimmed to the 3 s timeline, played from where the picker pointed.
        val audio = savedAudio().single()
        assertEquals(uri.toString(), audio.resourcePath.value)
        assertEquals(3_000L, audio.playDuration.inWholeMilliseconds)
    }
}
