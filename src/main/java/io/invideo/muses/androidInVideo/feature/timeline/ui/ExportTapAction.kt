/*
 * Handles an export tap. It logs telemetry with the project id and metadata, stops the preview and
 * closes all panels, then navigates to the export screen for the project and timeline.
 */
package io.invideo.muses.androidInVideo.feature.timeline.ui

import io.invideo.muses.androidInVideo.feature.timeline.TimelineDeepLink

internal class ExportTapAction(private val viewManager: TimelineViewManager) : () -> Unit {
    override fun invoke() {
        openExport()
    }

    private fun openExport() {
        // requireNotNull throws IllegalArgumentException if projectId is absent from the
        // arguments; timelineId is checked the same way just before navigation.
        val projectId = requireNotNull(viewManager.args.getString("projectId"))
        viewManager.timelineTelemetry.eventTapExport(
            projectId,
            viewManager.timelineViewModel.projectModel?.metadata
        )
        viewManager.stopPreview()
        viewManager.dismissAllPanels()
        viewManager.navigator.invoke(
            TimelineDeepLink.openExportScreen(
                projectId, requireNotNull(viewManager.args.getString("timelineId"))
            )
        )
    }
}
