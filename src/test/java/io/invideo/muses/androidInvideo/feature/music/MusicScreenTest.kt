/*
 * Tests the Music tool: adding a track from a genre tab, importing picked files, and hearing an
 * imported file in the export. WavFiles is installed as the MediaExtractor shadow so real WAV
 * bytes can be decoded. pickedSong registers a content URI with Robolectric's content resolver,
 * extractor and metadata shadows. The add helper taps a track's row and its Add button, then waits
 * for the audio clip in the saved timeline. Uncaught exceptions on the test thread are collected,
 * and tearDown fails the test if any occurred.
 */
package io.invideo.muses.androidInvideo.feature.music

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import io.invideo.localserver.LocalServer
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.find
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.tap
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.tapRow
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.waitFor
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.waitUntil
import io.invideo.muses.androidInvideo.feature.music.ui.musicscreen.LocalFilesFragment
import io.invideo.muses.androidInvideo.feature.music.ui.musicscreen.MusicListFragment
import io.invideo.muses.androidInvideo.feature.music.ui.musicscreen.MusicScreenFragment
import io.invideo.muses.androidInvideo.feature.progress.ExportProgressFragment
import io.invideo.shared.features.export.presentation.ExportViewModel
import io.invideo.shared.libs.graphics.rendernode.AudioNode
import io.invideo.shared.libs.session.CredentialsPreferences
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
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
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource

/**
 * Music job: from the editor's Music tool, a track of a genre tab of the stock library, or a file
 * imported on the Files tab, is added as an audio clip of the saved timeline, and heard in the export.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = EditorUnderTest.PHONE, shadows = [MusicScreenTest.WavFiles::class])
class MusicScreenTest {

    /** The device's extractor reading the stored 8-bit PCM WAV files, handed on as the 16-bit raw audio of its decoders. */
    @Implements(MediaExtractor::class)
    class WavFiles : ShadowMediaExtractor() {
        /**
         * The first super call loads any track already registered for this source. A track is
         * built from the WAV bytes only when none exists and the URI path is a file of more than
         * 44 bytes that starts with the RIFF tag; otherwise the method returns.
         */
        @Implementation
        override fun setDataSource(context: Context, uri: Uri, headers: Map<String, String>?) {
            super.setDataSource(context, uri, headers)
            val wav = uri.path?.let(::File)?.takeIf { getTrackCount() == 0 && it.isFile }?.readBytes()?.takeIf { it.size > 44 && String(it, 0, 4) == "RIFF" } ?: return
            // WAV header fields are little-endian. Offset 24 holds the sample rate and offset 22
            // the channel count.
            val header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN)
            // Each 8-bit sample becomes a 16-bit one, so the buffer is twice the size of the data
            // after the 44-byte header. Native order matches raw PCM output.
            val pcm = ByteBuffer.allocate((wav.size - 44) * 2).order(ByteOrder.nativeOrder())
            (44 until wav.size).forEach { pcm.putShort((((wav[it].toInt() and 0xff) - 128) shl 8).toShort()) }
            // The track takes its sample rate and channel count from the header, and the converted
            // PCM becomes its data.
            addTrack(DataSource.toDataSource(context, uri, headers), MediaFormat.createAudioFormat("audio/raw", header.getInt(24), header.getShort(22).toInt()), pcm.array())
            // setDataSource is called again so the shadow picks up the track that was just added
            // for this source.
            super.setDataSource(context, uri, headers)
        }
    }

    /** What nothing caught on the main thread (the device's app dies of it). */
    private val crashes = mutableListOf<Throwable>()

    /**
     * The server starts when the test instance is constructed, so its address is already available
     * in setUp.
     */
    private val server = LocalServer.ensureStarted()

    @Before
    fun setUp() {
        System.setProperty(LocalServer.PROPERTY, server.address) // this test sandbox's server
        // Collecting uncaught exceptions, instead of letting them kill the run, lets tearDown
        // report them as the test's failure.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
    }

    @After
    fun tearDown() {
        // The handler is removed and Koin stopped before asserting, so a failing assertion here
        // still leaves no state behind for the next test.
        Thread.currentThread().uncaughtExceptionHandler = null
        stopKoin()
        assertEquals(listOf<Throwable>(), crashes)
    }

    /** A tap on the track's row of the music panel, then on Add once its preview is ready: the audio clip saved, drawn on the timeline. */
    private fun EditorUnderTest.add(list: RecyclerView, title: String): AudioNode {
        tapRow(list, R.id.audio_title, title)
        val add = find<MusicScreenFragment>()!!.requireView().findViewById<View>(R.id.add_button)
        // Add only becomes visible once the track's preview is ready, so the test waits for it
        // before tapping.
        waitUntil { add.isShown }
        tap(add)
        // The wait spans all layers and requires exactly one audio clip, so a duplicate add would
        // keep it waiting.
        val clip = waitFor { saved().layers.flatMap { it.clips }.singleOrNull { it.renderNode is AudioNode } }
        // The clip's view is looked up as well, so the clip must be drawn on the timeline and not
        // only saved.
        clipView(clip.id)
        return clip.renderNode as AudioNode
    }

    @Test
    fun aGenresTrackIsAddedToTheSavedTimeline() {
        // A nanoTime-based address gives each run a fresh account on the shared server.
        val account = server.addAccount("mo.${System.nanoTime()}@example.com", "Mo Reyes", "secret1")
        // The token is stored through Koin's CredentialsPreferences inside runBlocking before the
        // editor is built, so the library is fetched with it.
        runBlocking { GlobalContext.get().get<CredentialsPreferences>().setAuthToken(server.tokenFor(account)) }
        val editor = EditorUnderTest(photos = 1)

        editor.tapTool("Music")
        val list = editor.shown<MusicListFragment>().requireView()
        val genres = list.findViewById<TabLayout>(R.id.filter_tab_layout)
        // Genre tabs arrive from the server, so the test waits for at least one before searching
        // them by text.
        waitUntil { genres.tabCount > 0 }
        tap((0 until genres.tabCount).map { genres.getTabAt(it)!! }.first { it.text == "Cooking" }.view)
        val audio = editor.add(list.findViewById(R.id.recycler_view), "Sizzle")

        // The whole track, as long as its file (1 s), within the 3 s photo clip.
        assertEquals(1_000L, audio.sourceDuration.inWholeMilliseconds)
        assertEquals(1_000L, audio.playDuration.inWholeMilliseconds)
        // The server must have served the track's audio file, which shows the clip came from the
        // stock library.
        assertTrue(server.requests.any { it.path == "/files/audio/tone-e.wav" })
    }

    @Test
    fun twoPickedFilesOfTheSameTitleAreBothImported() {
        // Two songs the system picker hands back at once, whose tags give them the same title.
        val picked = listOf(8, 9).map { pickedSong(it, "Voice memo", 4_410) }
        val editor = EditorUnderTest(photos = 1)

        editor.tapTool("Music")
        // Tab index 1 of the music screen is the Files tab.
        tap(editor.shown<MusicScreenFragment>().requireView().findViewById<TabLayout>(R.id.invideo_files_tab_layout).getTabAt(1)!!.view)
        val files = editor.shown<LocalFilesFragment>().requireView()
        tap(files.findViewById(R.id.import_files_button_middle))
        val picker = shadowOf(editor.home).nextStartedActivityForResult
        // Both picks are handed back in clipData, with the first one also set as the intent's
        // data.
        val both = Intent().setData(picked[0]).apply { clipData = ClipData.newRawUri(null, picked[0]).apply { addItem(ClipData.Item(picked[1])) } }
        shadowOf(editor.home).receiveResult(picker.intent, Activity.RESULT_OK, both)
        val list = files.findViewById<RecyclerView>(R.id.recycler_view_local_files)
        // Two rows means the second file was not dropped for sharing the first one's title.
        waitUntil { list.adapter?.itemCount == 2 }
    }

    @Test
    fun anImportedFileIsAddedAndHeardInTheExport() {
        // The file the system picker hands back (a 10 s song at 44.1 kHz, its waveform read in many chunks).
        val uri = pickedSong(7, "Morning walk", 441_000)
        val editor = EditorUnderTest(photos = 1)

        // The Music tool, the Files tab, Import and the picked file.
        editor.tapTool("Music")
        tap(editor.shown<MusicScreenFragment>().requireView().findViewById<TabLayout>(R.id.invideo_files_tab_layout).getTabAt(1)!!.view)
        val files = editor.shown<LocalFilesFragment>().requireView()
        tap(files.findViewById(R.id.import_files_button_middle))
        val picker = shadowOf(editor.home).nextStartedActivityForResult
        shadowOf(editor.home).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
        editor.add(files.findViewById(R.id.recycler_view_local_files), "Morning walk")

        // The project exported: its sound track holds the song.
        val export = EditorUnderTest.open("exportProgressScreen", editor.project)
        val progress = waitFor { find<ExportProgressFragment>(export.supportFragmentManager) }
        // Export is given up to 60 s, and the wait ends only on the view model's Success state.
        val done = waitFor(60_000) { progress.exportViewModel.viewState.value as? ExportViewModel.ExportViewState.Success }
        // The exported file is read as native-order 16-bit samples, the same layout the extractor
        // shadow produces.
        val samples = ByteBuffer.wrap(File(done.pathData.exportPath).readBytes()).order(ByteOrder.nativeOrder()).asShortBuffer()
        // Any non-zero sample shows the export holds sound rather than silence, since every sample
        // of the song converts to 8192.
        assertTrue((0 until samples.limit()).any { samples[it] != 0.toShort() })
    }

    /** A song the system picker hands back as document [id] (a mono 8-bit WAV of [data] bytes at 44.1 kHz), with
     * what the media framework reads of its tags. */
    private fun pickedSong(id: Int, title: String, data: Int): Uri {
        val context = RuntimeEnvironment.getApplication()
        // A standard 44-byte PCM WAV header: RIFF size 36 + data, a 16-byte fmt chunk, format 1,
        // one channel, 44,100 Hz, 44,100 bytes per second, 1-byte blocks, 8 bits, then the data
        // size.
        val wav = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN).put("RIFF".toByteArray()).putInt(36 + data).put("WAVEfmt ".toByteArray())
            .putInt(16).putShort(1).putShort(1).putInt(44_100).putInt(44_100).putShort(1).putShort(8).put("data".toByteArray()).putInt(data)
        // Every sample is 160, a constant level above the 128 centre, so the decoded audio is
        // never silent.
        repeat(data) { wav.put(160.toByte()) }
        val uri = Uri.parse("content://com.android.providers.downloads.documents/document/$id")
        // The content resolver opens a fresh stream over the WAV bytes each time this URI is read.
        shadowOf(context.contentResolver).registerInputStreamSupplier(uri) { wav.array().inputStream() }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(context, uri), MediaFormat.createAudioFormat("audio/raw", 44_100, 1), ByteArray(8))
        // The metadata retriever reports the duration in milliseconds and the title for this URI.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(context, uri), MediaMetadataRetriever.METADATA_KEY_DURATION, "10000")
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(context, uri), MediaMetadataRetriever.METADATA_KEY_TITLE, title)
        return uri
    }
}
