/*
 * Translates voice-over recording results, keyed by the string under "bundleOfVO", into calls on
 * the VoiceOverActionDelegate, plus the showErrorMessage callback for "ERROR". START, STOP and
 * REACH_END need "resourcePath" and do nothing without it, while SHOW, PROGRESS and DISCARD read
 * no path. Time points are read with getDouble and a 0.0 default, and durations with getLong, so
 * absent values arrive as zero rather than stopping the call. The helper holds no state, and
 * nothing here checks that STOP follows START.
 */
package io.invideo.muses.androidInVideo.feature.timeline.helpers

import android.os.Bundle
import io.invideo.muses.androidInVideo.feature.timeline.delegates.VoiceOverActionDelegate

internal class VoiceOverFragmentResultHelper(
    private val voiceOverActionDelegate: VoiceOverActionDelegate,
    private val showErrorMessage: (String) -> Unit,
) {
    fun onResultReceived(result: Bundle) {
        result.getString("bundleOfVO")?.let { voKey ->
            when (voKey) {
                "START" -> {
                    // Without a path the let block is skipped, so no recording starts.
                    result.getString("resourcePath")?.let { filePath ->
                        voiceOverActionDelegate.startVO(filePath)
                    }
                }

                "STOP" -> {
                    with(result) {
                        val resourceFilePath = getString("resourcePath") ?: return
                        // The start point is passed to endVO as sourceDuration, the value under
                        // "endDuration" as endDuration, and the millisecond length from getLong,
                        // which is 0 when absent.
                        val startTimePoint = getDouble("keyVoStartTimePoint", 0.0)
                        val endTimePoint = getDouble("endDuration", 0.0)
                        val durationInMSeconds = getLong("durationInMilliSeconds")
                        voiceOverActionDelegate.endVO(
                            path = resourceFilePath,
                            sourceDuration = startTimePoint,
                            endDuration = endTimePoint,
                            durationInMs = durationInMSeconds,
                        )
                    }
                }

                "SHOW" -> {
                    voiceOverActionDelegate.showVOPanel()
                }

                "PROGRESS" -> {
                    with(result) {
                        // Progress carries only a timestamp; an absent value reports 0.0.
                        voiceOverActionDelegate.onVOProgress(ts = getDouble("progressVO", 0.0))
                    }
                }

                "DISCARD" -> {
                    with(result) {
                        // Discard reuses the start time point key as the seeker position, so a
                        // missing key seeks to 0.0.
                        voiceOverActionDelegate.discardVO(seekerPosition = getDouble("keyVoStartTimePoint", 0.0))
                    }
                }

                "ERROR" -> {
                    with(result) {
                        // A missing message ends the call, so no empty error is shown.
                        val errorMessage = getString("errorMessage") ?: return
                        showErrorMessage.invoke(errorMessage)
                    }
                }

                "REACH_END" -> {
                    with(result) {
                        val filePath = getString("resourcePath") ?: return
                        // Reads the same keys as STOP except the end point.
                        voiceOverActionDelegate.showEndOfTimeline(
                            sourceDuration = getDouble("keyVoStartTimePoint", 0.0),
                            durationInMs = getLong("durationInMilliSeconds"),
                            path = filePath,
                        )
                    }
                }
            }
        }
    }
}
