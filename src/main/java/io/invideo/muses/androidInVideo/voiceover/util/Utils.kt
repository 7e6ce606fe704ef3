/*
 * These extension helpers support voice-over recording. They create an empty WAV file in the app's
 * internal files directory, check that at least one second of timeline remains after the seeker,
 * and report whether the device audio is in a call, ringtone or communication mode.
 */
package io.invideo.muses.androidInvideo.voiceover.util

import android.content.Context
import android.media.AudioManager
import androidx.fragment.app.Fragment
import io.invideo.shared.libs.timelineinteraction.data.TimelineSeekModel
import java.io.File
import kotlin.time.DurationUnit
import kotlin.time.toDuration

private val MINIMUM_CLIP_DURATION_IN_SEC = 1.0.toDuration(DurationUnit.SECONDS)

/**
 * Any existing file with this name is deleted and recreated empty, so an earlier recording stored
 * under the same name is lost. requireContext throws if the fragment is not attached.
 */
fun Fragment.getFilePath(fileName: String): String {
    val audioDir = File(requireContext().filesDir, "$fileName.wav")
    if (audioDir.exists()) audioDir.delete()
    audioDir.createNewFile()
    return audioDir.absolutePath
}

/**
 * The gap is compared with 1.0, so both fields are read as seconds. For example, a max of 10.0 and
 * a seeker at 9.2 give a gap of 0.8, which returns false.
 */
fun TimelineSeekModel.isMinimumSpaceAvailable() =
    (this.maxTimelineDuration - this.seekerTimePoint) >=
            MINIMUM_CLIP_DURATION_IN_SEC.toDouble(DurationUnit.SECONDS)

/**
 * Returns false in normal mode and true only for these three audio modes.
 */
fun Context.isCallingMode(): Boolean {
    val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
    return (audioManager.mode == AudioManager.MODE_IN_CALL ||
            audioManager.mode == AudioManager.MODE_RINGTONE ||
            audioManager.mode == AudioManager.MODE_IN_COMMUNICATION)
}
