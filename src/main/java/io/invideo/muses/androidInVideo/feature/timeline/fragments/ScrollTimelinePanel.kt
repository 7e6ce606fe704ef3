/*
 * Scrolls the timeline panel to a voice-over progress timestamp by delegating to the view manager.
 */
package io.invideo.muses.androidInVideo.feature.timeline.fragments

internal fun scrollTimelinePanel(
    fragment: TimelinePanelFragment,
    progressTs: Double
) {
    fragment.timelineViewManager.scrollTimelinePanelForVO(progressTs)
}
