/*
 * Records clips through the old editor's camera screen on a simulated phone and checks saving,
 * deleting and leaving. device fakes what Robolectric lacks: a back camera, a 720p profile, free
 * storage and an AAC encoder. It also makes AsyncTasks run inline. recordClip opens the camera
 * from the welcome screen and holds the capture button until a recording file appears. It then
 * fakes the encoder's output and metadata, and releases after two seconds. Each test starts from
 * that one recorded clip. touch and waitFor drive the screen through the main looper, so every
 * step runs the looper before the next one checks anything.
 */
package com.torrozo.videoeditor.camera

import android.Manifest
import android.content.DialogInterface
import android.hardware.Camera
import android.media.CamcorderProfile
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.torrozo.videoeditor.App
import com.torrozo.videoeditor.R
import com.torrozo.videoeditor.StartApp
import com.torrozo.videoeditor.activity.SteyActivity
import com.torrozo.videoeditor.util.FileUtil
import com.torrozo.videoeditor.view.CameraControlButton
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.drawnAt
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
import org.robolectric.shadows.ShadowCamcorderProfile
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = EditorUnderTest.PHONE)
class CameraFragmentTest {

    @After
    fun tearDown() {
        // Stops the global Koin context so none of it carries over into the next test.
        stopKoin()
    }

    /**
     * Runs the main-looper tasks that are due now, without moving the clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The device: one back camera with a 720p profile, free storage, an AAC encoder that passes its input on. */
    private fun device() {
        val app = RuntimeEnvironment.getApplication()
        // Granted in advance, so the camera screen opens without asking for permissions.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        // Camera id 0 is the only camera and faces back.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK; orientation = 90 })
        // Registered for camera 0, so a 720p profile lookup for the back camera finds one.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P,
            ShadowCamcorderProfile.createProfile(0, CamcorderProfile.QUALITY_720P, 2, 2, 4_000_000, 30, 1280, 720, 3, 128_000, 44100, 1))
        // Makes a free-space query on the data directory report free blocks.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000)
        // The encoder copies each input buffer to its output unchanged.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, ShadowMediaCodec.CodecConfig(8192, 8192) { input, output -> output.put(input) })
        // Each AsyncTask runs at once on the thread that starts it, so its result is ready when
        // the call returns.
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
    }

    /** A finger put down (or lifted) on [view] where the screen draws it, [dx] px right of its middle. */
    private fun touch(view: View, action: Int, dx: Float = 0f) {
        val at = drawnAt(view)
        val now = SystemClock.uptimeMillis()
        // Sent to the root view, so hit-testing picks the target as a real touch would. Down time
        // and event time are the same instant.
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at.x + dx, at.y, 0))
        // Lets the touch handlers' posted work run before the caller checks anything.
        idle()
    }

    /** Waits (on the main looper) until the preview's GL thread has run the recorder's events. */
    private fun waitFor(condition: () -> Boolean) {
        // Gives up after five seconds of real time.
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            // Real sleep lets the preview's GL thread run; idle then handles whatever it posted to
            // the main thread.
            Thread.sleep(20)
            idle()
        }
        // Fails the test if the deadline passed without the condition becoming true.
        assertTrue(condition())
    }

    /** Opens the camera from the welcome screen and records one clip of two seconds; returns the recording. */
    private fun recordClip(): Pair<SteyActivity, File> {
        device()
        // Marks the three camera tutorials as shown, so recording starts without them.
        App.get().tutorialsSPManager.setCameraRecordTutorialIsShown()
        App.get().tutorialsSPManager.setCameraCounterTutorialIsShown()
        App.get().tutorialsSPManager.setCameraNextTutorialIsShown()
        val activity = StartApp.launch("") as SteyActivity
        // Opens the camera from the welcome screen's record button.
        tap(activity.findViewById(R.id.btn_record))
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_content) is CameraFragment)

        val workFolder = FileUtil.getWorkFolder(activity)
        val capture = activity.findViewById<View>(R.id.capture_video)
        // Holding the capture button down starts recording.
        touch(capture, MotionEvent.ACTION_DOWN)
        // listFiles returns null when the folder is missing, which the !! turns into a failure.
        waitFor { workFolder.listFiles { f -> f.name.endsWith(".mp4") }!!.isNotEmpty() }
        // What the device's encoder writes while recording.
        val video = workFolder.listFiles { f -> f.name.endsWith(".mp4") }!!.single()
        video.writeBytes(ByteArray(4096))
        // The duration the saved part reports, checked as 2000 ms in
        // recordedClipIsSavedIntoTheProject.
        ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000")
        val videoFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720)
        // One 1280 × 720 AVC track with sample bytes, so the recording can be opened and read.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.path), videoFormat, ByteArray(4096) { it.toByte() })

        // Files are named by the second of the wall clock: the saved clip is written a second after the recording.
        Thread.sleep(1000)
        // Moves the looper clock two seconds while the button is still held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Lifting the finger stops recording.
        touch(capture, MotionEvent.ACTION_UP)
        // Done once the clip counter reads 1 and the Next button is visible.
        waitFor { activity.findViewById<TextView>(R.id.clips_num).text == "1" && activity.findViewById<View>(R.id.next).visibility == View.VISIBLE }
        return activity to video
    }

    @Test
    fun recordedClipIsSavedIntoTheProject() {
        val (activity, video) = recordClip()

        // Next saves the recorded clip into the project.
        tap(activity.findViewById(R.id.next))
        val parts = App.get().dataManager.getSteyVideos()
        assertEquals(1, parts.size)
        // Comes from the faked metadata, not from the file's contents.
        assertEquals(2000L, parts[0].originalDurationMs)
        assertTrue(parts[0].file.length() > 0)
        // Checks that the recording file no longer exists after saving.
        assertTrue(!video.exists())
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_content) !is CameraFragment)
    }

    @Test
    fun aPressThatTakesBackTheDeleteMarkShowsNoRecording() {
        val (activity, _) = recordClip()
        val time = activity.findViewById<TextView>(R.id.time_tv)
        // The first tap on delete only marks the last clip; nothing is deleted yet.
        tap(activity.findViewById(R.id.delete))
        // Taken after the mark, so any later change would come from a new recording.
        val recorded = time.text.toString()

        // The press only takes the mark back: nothing records.
        val capture = activity.findViewById<View>(R.id.capture_video)
        touch(capture, MotionEvent.ACTION_DOWN)
        touch(capture, MotionEvent.ACTION_UP)
        // Three seconds of looper time, enough for the time text to move if a recording had
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        assertEquals(recorded, time.text.toString())
        // The inner capture view stays unselected.
        assertTrue(!activity.findViewById<View>(R.id.capture_video_inner).isSelected)
    }

    @Test
    fun deleteTakesTwoTapsAndBackWithClipsAsksFirst() {
        val (activity, _) = recordClip()
        val delete = activity.findViewById<CameraControlButton>(R.id.delete)

        tap(delete)
        // One tap leaves the button checked, i.e. the clip is marked.
        assertTrue(delete.isChecked)
        // The clip count is unchanged, since marking does not delete.
        assertEquals("1", activity.findViewById<TextView>(R.id.clips_num).text)
        // A tap elsewhere on the capture bar takes the mark back.
        val bar = activity.findViewById<View>(R.id.capture_container)
        // A quarter of the bar's width left of its middle, off the capture button.
        touch(bar, MotionEvent.ACTION_DOWN, -bar.width / 4f)
        touch(bar, MotionEvent.ACTION_UP, -bar.width / 4f)
        assertTrue(!delete.isChecked)

        // Back with a clip still recorded asks before leaving.
        activity.onBackPressed()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog's message is the lost-videos title string.
        assertEquals(activity.getString(R.string.lost_videos_title), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The negative button keeps the user on the camera screen.
        tap(dialog.getButton(DialogInterface.BUTTON_NEGATIVE))
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_content) is CameraFragment)

        tap(delete)
        // The second tap on the marked clip deletes it.
        tap(delete)
        assertEquals("0", activity.findViewById<TextView>(R.id.clips_num).text)
        // With no clips left, Next is hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.next).visibility)
        activity.onBackPressed()
        idle()
        // With no clips, back leaves the camera screen.
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_content) !is CameraFragment)
    }
}
