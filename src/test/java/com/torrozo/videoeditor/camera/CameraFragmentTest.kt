package com.torrozo.videoeditor.camera

import android.Manifest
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
import com.torrozo.videoeditor.App
import com.torrozo.videoeditor.R
import com.torrozo.videoeditor.StartApp
import com.torrozo.videoeditor.activity.SteyActivity
import com.torrozo.videoeditor.util.FileUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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
class CameraFragmentTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The device: one back camera with a 720p profile, free storage, an AAC encoder that passes its input on. */
    private fun device() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK; orientation = 90 })
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P,
            ShadowCamcorderProfile.createProfile(0, CamcorderProfile.QUALITY_720P, 2, 2, 4_000_000, 30, 1280, 720, 3, 128_000, 44100, 1))
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000)
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, ShadowMediaCodec.CodecConfig(8192, 8192) { input, output -> output.put(input) })
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
    }

    private fun touch(view: View, action: Int) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10f, 10f, 0))
    }

    /** Waits (on the main looper) until the preview's GL thread has run the recorder's events. */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle()
        }
        assertTrue(condition())
    }

    @Test
    fun recordedClipIsSavedIntoTheProject() {
        device()
        App.get().tutorialsSPManager.setCameraRecordTutorialIsShown()
        App.get().tutorialsSPManager.setCameraCounterTutorialIsShown()
        App.get().tutorialsSPManager.setCameraNextTutorialIsShown()
        val activity = StartApp.launch("") as SteyActivity
        activity.findViewById<View>(R.id.btn_record).performClick()
        idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_content) is CameraFragment)

        val workFolder = FileUtil.getWorkFolder(activity)
        val capture = activity.findViewById<View>(R.id.capture_video)
        touch(capture, MotionEvent.ACTION_DOWN)
        waitFor { workFolder.listFiles { f -> f.name.endsWith(".mp4") }!!.isNotEmpty() }
        // What the device's encoder writes while recording.
        val video = workFolder.listFiles { f -> f.name.endsWith(".mp4") }!!.single()
        video.writeBytes(ByteArray(4096))
        ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000")
        val videoFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720)
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.path), videoFormat, ByteArray(4096) { it.toByte() })

        // Files are named by the second of the wall clock: the saved clip is written a second after the recording.
        Thread.sleep(1000)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        touch(capture, MotionEvent.ACTION_UP)
        waitFor { activity.findViewById<TextView>(R.id.clips_num).text == "1" && activity.findViewById<View>(R.id.next).visibility == View.VISIBLE }

        activity.findViewById<View>(R.id.next).performClick()
        idle()
        val parts = App.get().dataManager.getSteyVideos()
        assertEquals(1, parts.size)
        assertEquals(2000L, parts[0].originalDurationMs)
        assertTrue(parts[0].file.length() > 0)
        assertTrue(!video.exists())
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_content) !is CameraFragment)
    }
}
