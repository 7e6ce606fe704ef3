/*
 * Refreshes the seeker and total time labels whenever a new timeline duration arrives, giving the
 * duration to the formatters in seconds.
 */
package io.invideo.muses.androidInVideo.feature.timeline.fragments

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlinx.coroutines.flow.FlowCollector

class SeekerPositionCollector(private val fragment: TimelinePanelFragment) :
    FlowCollector<Duration> {
    override suspend fun emit(duration: Duration) {
        // A missing seeker position is treated as 0.0 before formatting.
        val seekerPositionPercentage = fragment.timelinePanelViewModel.currentSeekerPosition.value ?: 0.0
        fragment.binding.apply {
            seekerTime.text =
                fragment.getSeekerTimeText(
                    seekerPositionPercentage,
                    duration.toDouble(
                        DurationUnit.SECONDS
                    )
                )
            // Total time depends only on the duration, so a 90 s duration is passed as 90.0.
            totalTime.text = fragment.getTotalTimeText(duration.toDouble(DurationUnit.SECONDS))
        }
    }
}
