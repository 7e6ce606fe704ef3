/*
 * Exercises the share screen's exports on Robolectric, with Android's media extractor and codecs
 * replaced by shadows that hold known bytes. openShareOfSavedProject saves a project, makes it
 * current, sets its aspect ratio and launches the start activity through the project's share
 * button. Async tasks run inline, so an export has finished by the time the tap returns.
 * TimedSamples turns each track into 100 byte samples 100 ms apart, so the expected output files
 * can be written as byte arrays. Gallery saves land under Movies on shadow storage, and shares are
 * read back through the started intents and their content URIs.
 */
package com.torrozo.videoeditor.editscreen

import android.content.Intent
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.torrozo.videoeditor.App
import com.torrozo.videoeditor.R
import com.torrozo.videoeditor.StartApp
import com.torrozo.videoeditor.activity.SteyActivity
import com.torrozo.videoeditor.model.AspectRatio
import com.torrozo.videoeditor.model.AudioPart
import com.torrozo.videoeditor.model.Project
import com.torrozo.videoeditor.model.ProjectSettingsHelper
import com.torrozo.videoeditor.model.VideoPart
import com.torrozo.videoeditor.paywall.PayWallFragment
import com.torrozo.videoeditor.sharing.ShareManager
import com.torrozo.videoeditor.util.FileUtil
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.tap
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = EditorUnderTest.PHONE)
class ShareFragmentTest {

    /** FileProvider keeps the folders of the first test's sandbox in a static cache; each test has its own. */
    @Before
    fun forgetFileProviderFolders() {
        // Clears FileProvider's private static path cache through reflection (a null receiver sets
        // a static field), so later URIs resolve against this test's own folders.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.set(null, HashMap<String, Any>())
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The device's shared storage, mounted, with the public folders (Movies, ...) on it as on a device. */
    private fun mountStorage() {
        // Without a mounted state the share screen has no shared storage to write to.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // Places the public folders at the root of the shadow external storage, so Movies resolves
        // to a real folder under it.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
    }

    /** The device's extractor reading a track in samples of 100 bytes, one each 100 ms, from where a seek puts it. */
    @Implements(MediaExtractor::class)
    class TimedSamples : ShadowMediaExtractor() {
        /**
         * Index of the current sample; it only grows, through advance.
         */
        private var sample = 0

        @Implementation
        override fun readSampleData(byteBuf: ByteBuffer, offset: Int): Int {
            val one = ByteBuffer.allocate(100)
            // Reads at most 100 bytes into a scratch buffer, copies what was read into byteBuf at
            // offset, then resets the position to offset so the caller reads from there.
            return super.readSampleData(one, 0).also { if (it > 0) byteBuf.position(offset).put(one.array(), 0, it).position(offset) }
        }

        @Implementation
        override fun advance() = super.advance().also { if (it) sample++ }

        @Implementation
        fun getSampleTime() = sample * 100_000L

        @Implementation
        fun seekTo(timeUs: Long, mode: Int) = repeat((timeUs / 100_000).toInt() - sample) { readSampleData(ByteBuffer.allocate(100), 0); advance() }
    }

    /**
     * A saved project of one recorded clip (what the device's extractor reads from it), opened by its share button;
     * [withSound]: then a second part that first brings a sound track; [clipSound]: the clip's own sound track (AAC
     * of [clipSoundRate] Hz, [clipSoundChannels] channels, its AAC setup [clipSoundSetup]); [song]: a song of the Music
     * tab of 1 s; [clipDeleted]: the clip was deleted since.
     */
    private fun openShareOfSavedProject(aspectRatio: AspectRatio, durationMs: Long = 3000, withSound: Boolean = false,
                                        clipSound: ByteArray? = null, song: File? = null, clipSoundRate: Int = 44100,
                                        clipSoundChannels: Int = 2, clipSoundSetup: MediaFormat.() -> Unit = {},
                                        clipDeleted: Boolean = false): SteyActivity {
        val dataManager = App.get().dataManager
        // The extractor's track bytes, not this file's contents, are what the export reads.
        val clip = File(RuntimeEnvironment.getApplication().filesDir, "clip.mp4").apply { writeBytes(ByteArray(4096)) }
        // The picture track's sample bytes count up and wrap at 256, so any piece of it can be
        // told apart in the output.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.path),
            MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 720, 1280), ByteArray(4096) { it.toByte() })
        // Registered on the clip's own path, so the clip carries both a picture track and this
        // sound track.
        clipSound?.let { ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.path), MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, clipSoundRate, clipSoundChannels).apply(clipSoundSetup), it) }
        dataManager.createNewProjectId()
        dataManager.createNewPart(VideoPart(0, clip, 720, 1280, durationMs, false, dataManager.getLastProjectId()))
        song?.let { dataManager.createNewPart(AudioPart(0, it, 1000, "Rain Song").apply { idProject = dataManager.getLastProjectId() }) }
        if (withSound) {
            val sound = File(clip.parentFile, "sound.mp4").apply { writeBytes(ByteArray(1024)) }
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(sound.path),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2), ByteArray(1024) { 1 })
            // Also 720×1280 and the same length as the clip, so it joins the project as a second
            // video part.
            dataManager.createNewPart(VideoPart(1, sound, 720, 1280, durationMs, false, dataManager.getLastProjectId()))
        }
        // Makes the new project current, which the aspect ratio save below and the deletion act
        // on.
        dataManager.setCurrentId(dataManager.getLastProjectId())
        // Deletes the part after setCurrentId, so the project still exists but has no clip.
        if (clipDeleted) dataManager.deleteSteyVideoPart(0)
        ProjectSettingsHelper.saveAspectRatio(aspectRatio) // the current project's
        // Runs every AsyncTask body right away on the calling thread, so an export finishes inside
        // the tap.
        ShadowPausedAsyncTask.overrideExecutor { it.run() }

        val activity = StartApp.launch("") as SteyActivity
        val projects = activity.findViewById<RecyclerView>(R.id.project_list)
        tap(projects.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.share_project))
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_content) is ShareFragment)
        return activity
    }

    @Test
    fun sharingASavedProjectExportsItToTheGalleryAndTheShareSheet() {
        mountStorage()
        val activity = openShareOfSavedProject(AspectRatio.PORT_9to16, withSound = true)

        tap(activity.findViewById(R.id.share_other))
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("video/mp4", send.type)
        val exported = FileUtil.getWorkFolder(activity).listFiles()!!.single()
        // 4096 + 1024 = 5120 bytes: all of both parts' samples, with no re-encoding.
        assertEquals(4096L + 1024, exported.length()) // both parts' samples, the clip's and the sound's
        // Reads the stream through the FileProvider URI in the send intent; it must match the
        // exported file byte for byte.
        val shared = activity.contentResolver.openInputStream(send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!)!!.use { it.readBytes() }
        assertArrayEquals(exported.readBytes(), shared)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.share_progress).visibility)

        // Saving reuses the export: the project is unchanged.
        tap(activity.findViewById(R.id.share_save))
        val gallery = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Filmr")
        // The Movies folder holds exactly one file, with the same bytes as the earlier export.
        assertArrayEquals(exported.readBytes(), gallery.listFiles()!!.single().readBytes())
        assertEquals(activity.getString(R.string.share_saved), ShadowToast.getTextOfLatestToast())
    }

    @Test
    @Config(shadows = [TimedSamples::class])
    fun aSavedVideosSoundIsTheSongWhileItLastsThenTheClips() {
        mountStorage()
        // The device's MP3 decoder and AAC encoder, passing their input on.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_MPEG, ShadowMediaCodec.CodecConfig(1024, 1024) { input, output -> output.put(input) })
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, ShadowMediaCodec.CodecConfig(1024, 1024) { input, output -> output.put(input) })
        val song = File(RuntimeEnvironment.getApplication().filesDir, "song.mp3").apply { writeBytes(ByteArray(1000)) }
        val songSound = ByteArray(1000) { 100 }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(song.path), MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG, 44100, 2), songSound)
        // Byte i belongs to sample i / 100, so every 100 byte sample is filled with its own index.
        val clipSound = ByteArray(3000) { (it / 100).toByte() } // its 30 samples numbered
        val activity = openShareOfSavedProject(AspectRatio.PORT_9to16, clipSound = clipSound, song = song)

        tap(activity.findViewById(R.id.share_save))
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Filmr").listFiles()!!.single()
        // The clip's 3 s of picture, then the sound: the song's 1 s, then the clip's own from 1 s on.
        val picture = ByteArray(3000) { it.toByte() }
        // The 1000 byte song covers 10 samples, which is 1 s, so the clip's sound resumes at
        // sample 10, byte 1000.
        assertArrayEquals(picture + songSound + clipSound.copyOfRange(1000, 3000), saved.readBytes())
    }

    @Test
    @Config(shadows = [TimedSamples::class])
    fun aClipsSoundOfAnotherRateAndChannelsIsBroughtToTheTracks() {
        mountStorage()
        // The device's AAC decoder and encoder, passing their input on.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_AAC, ShadowMediaCodec.CodecConfig(1024, 1024) { input, output -> output.put(input) })
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, ShadowMediaCodec.CodecConfig(1024, 1024) { input, output -> output.put(input) })
        val song = File(RuntimeEnvironment.getApplication().filesDir, "song.m4a").apply { writeBytes(ByteArray(1000)) }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(song.path), MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2), ByteArray(1000) { 7 })
        // The song is 44.1 kHz stereo, while the clip's sound is 48 kHz mono, so only the clip's
        // sound has to be converted.
        val activity = openShareOfSavedProject(AspectRatio.PORT_9to16, clipSound = ByteArray(3000) { 1 }, song = song, clipSoundRate = 48000, clipSoundChannels = 1)

        tap(activity.findViewById(R.id.share_save))
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Filmr").listFiles()!!.single()
        // The picture, the 44.1 kHz stereo song as it is, then the clip's sound from 1 s: its 1000 frames of 48 kHz
        // mono as 919 (1000 * 44100 / 48000, rounded up) of 44.1 kHz, each the same sample on both channels.
        assertArrayEquals(ByteArray(3000) { it.toByte() } + ByteArray(1000) { 7 } + ByteArray(919 * 4) { 1 }, saved.readBytes())
    }

    @Test
    @Config(shadows = [TimedSamples::class])
    fun aClipsAacLcSoundAfterAnHeAacSongIsEncodedNotCopied() {
        mountStorage()
        // The device's AAC decoder passing its input on, and its AAC encoder, whose frames are the input's bytes plus 1.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_AAC, ShadowMediaCodec.CodecConfig(1024, 1024) { input, output -> output.put(input) })
        // Adding 1 to each byte marks encoded output: the clip's 1s come out as 2s.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, ShadowMediaCodec.CodecConfig(1024, 1024) { input, output ->
            while (input.hasRemaining()) output.put((input.get() + 1).toByte())
        })
        val song = File(RuntimeEnvironment.getApplication().filesDir, "song.m4a").apply { writeBytes(ByteArray(1000)) }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(song.path), MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2).apply {
            setInteger(MediaFormat.KEY_AAC_PROFILE, 5) // HE-AAC: 22.05 kHz stereo core, SBR to 44.1 kHz
            setByteBuffer("csd-0", ByteBuffer.wrap(byteArrayOf(0x2B, 0x92.toByte(), 0x08, 0x00)))
        }, ByteArray(1000) { 7 })
        // The clip's sound is described as AAC-LC, which differs from the song's HE-AAC profile,
        // so it is re-encoded rather than copied.
        val activity = openShareOfSavedProject(AspectRatio.PORT_9to16, clipSound = ByteArray(3000) { 1 }, song = song, clipSoundSetup = {
            setInteger(MediaFormat.KEY_AAC_PROFILE, 2) // AAC-LC, 44.1 kHz stereo
            setByteBuffer("csd-0", ByteBuffer.wrap(byteArrayOf(0x12, 0x10)))
        })

        tap(activity.findViewById(R.id.share_save))
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Filmr").listFiles()!!.single()
        // The picture, the HE-AAC song as it is, then the clip's sound from 1 s as the encoder wrote it.
        assertArrayEquals(ByteArray(3000) { it.toByte() } + ByteArray(1000) { 7 } + ByteArray(2000) { 2 }, saved.readBytes())
    }

    @Test
    fun savingAProjectWhoseOnlyClipWasDeletedFailsAndLeavesNoFile() {
        mountStorage()
        // The project keeps its aspect ratio and id but has no video part left to export.
        val activity = openShareOfSavedProject(AspectRatio.PORT_9to16, clipDeleted = true)

        tap(activity.findViewById(R.id.share_save))
        assertEquals(activity.getString(R.string.share_error), ShadowToast.getTextOfLatestToast())
        // The folder may not exist at all, so a null listing passes as well as an empty one.
        assertTrue(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Filmr").list().isNullOrEmpty())
        // A failed export must not leave a partial file in the work folder.
        assertTrue(FileUtil.getWorkFolder(activity).list()!!.isEmpty())
    }

    @Test
    fun onlyAPayingUserCanSwitchTheWatermarkOffAndGoProOpensThePaywall() {
        var activity = openShareOfSavedProject(AspectRatio.PORT_9to16)
        var watermark = activity.findViewById<Switch>(R.id.watermark_switch)
        val goPro = activity.findViewById<View>(R.id.watermark_pro_label)

        assertEquals(View.VISIBLE, goPro.visibility)
        // For a non-paying user the switch ends checked after a tap, and the project keeps its
        // watermark.
        tap(watermark)
        assertTrue(watermark.isChecked)
        assertFalse(Project.loadProject().isWatermarkTurnedOff)

        tap(goPro)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_content) is PayWallFragment)

        // The purchase went through: the stored pro status the billing manager reads.
        App.get().projectSp.edit().putBoolean("is_pro_user", true).commit()
        // Returning from the paywall rebuilds the share screen, so the switch is looked up again
        // below.
        activity.onBackPressed()
        idle()
        watermark = activity.findViewById(R.id.watermark_switch)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.watermark_pro_label).visibility)
        assertFalse(watermark.isChecked) // going pro turned it off
        // Once pro, a checked switch keeps the watermark and an unchecked one turns it off; the
        // two taps cover both states.
        tap(watermark)
        assertTrue(watermark.isChecked)
        assertFalse(Project.loadProject().isWatermarkTurnedOff)
        tap(watermark)
        assertTrue(Project.loadProject().isWatermarkTurnedOff)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the labels take their real widths
    fun aSquareProjectGoesStraightToInstagramAndOthersChooseHowToFillTheSquareFirst() {
        val activity = openShareOfSavedProject(AspectRatio.SQUARE)
        // Each share label must fit on one line at its real text width.
        assertEquals(listOf(1, 1, 1, 1), listOf(R.id.share_save, R.id.share_instagram, R.id.share_stories, R.id.share_other)
            .map { activity.findViewById<TextView>(it).lineCount })
        tap(activity.findViewById(R.id.share_instagram))
        // A square project needs no crop or fit choice, so no pager is shown and the send intent
        // starts at once.
        assertNull(activity.findViewById(R.id.insta_pager))
        val instagram = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, instagram.action)
        assertEquals(ShareManager.INSTAGRAM_PACKAGE, instagram.`package`)

        // Switched to portrait so that the reopened share screen offers the choice between crop
        // and fit.
        ProjectSettingsHelper.saveAspectRatio(AspectRatio.PORT_9to16)
        activity.onBackPressed()
        idle()
        tap(activity.findViewById<RecyclerView>(R.id.project_list).findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.share_project))
        tap(activity.findViewById(R.id.share_instagram))
        idle()
        // With a non-square project, the first tap only shows the choice and starts no activity.
        assertNull(shadowOf(activity).nextStartedActivity)
        val tabs = activity.findViewById<TabLayout>(R.id.insta_tabs)
        assertEquals(listOf("Crop", "Fit"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        // Tab 1 is Fit, which is saved as isNoCrop before the send starts.
        tap(tabs.getTabAt(1)!!.view)
        tap(activity.findViewById(R.id.btn_share_to_instagram))
        idle()
        assertTrue(Project.loadProject().isNoCrop)
        assertEquals(ShareManager.INSTAGRAM_PACKAGE, shadowOf(activity).nextStartedActivity.`package`)

        activity.onBackPressed() // leaves the Instagram screen, not the share screen
        idle()
        assertNull(activity.findViewById(R.id.insta_pager))
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_content) is ShareFragment)
    }

    @Test
    fun storiesGetTheProjectInFifteenSecondPiecesWithoutATooShortLastOne() {
        mountStorage()
        // 30.2 s splits into 15 s, 15 s and a 0.2 s rest; the rest does not become a third piece,
        // so two pieces are expected.
        val activity = openShareOfSavedProject(AspectRatio.PORT_9to16, durationMs = 30_200)

        tap(activity.findViewById(R.id.share_stories))
        val stories = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND_MULTIPLE, stories.action)
        assertEquals(ShareManager.INSTAGRAM_PACKAGE, stories.`package`)
        val pieces = stories.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals(2, pieces.size)
        // Every piece URI must open through the content resolver and hold at least one byte.
        pieces.forEach { piece -> assertTrue(activity.contentResolver.openInputStream(piece)!!.use { it.readBytes() }.isNotEmpty()) }
    }
}
