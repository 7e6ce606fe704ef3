package io.invideo.muses.androidInvideo.feature.utils

import androidx.navigation.navOptions
import io.invideo.muses.androidInvideo.feature.export.R
import io.invideo.muses.androidInvideo.navigation.NavigateTo
import io.invideo.muses.androidInvideo.navigation.slideUpAnimation

object ExportNavDeeplink {
    /**
     * Keeps the project and timeline query key names in one place, since the progress link builds
     * its URI from them.
     */
    const val PROJECT_ID: String = "projectId"
    const val TIMELINE_ID: String = "timelineId"

    fun openExportProgressScreen(
        exportResolution: Int,
        fps: Int,
        projectId: String,
        timelineId: String,
    ): NavigateTo.DeepLink {
        return NavigateTo.DeepLink(
            "invideo://exportProgressScreen?exportResolution=$exportResolution&fps=$fps&$PROJECT_ID=$projectId&$TIMELINE_ID=$timelineId",
            navOptions {
                // With inclusive set, an existing progress screen is removed as well, so opening
                // it again replaces the old instance instead of stacking a second one.
                popUpTo(R.id.exportProgressScreen) {
                    inclusive = true
                }
                slideUpAnimation()
            }
        )
    }

    fun openShareScreen(videoPath: String): NavigateTo.DeepLink {
        return NavigateTo.DeepLink(
            "invideo://shareScreen?videoPath=$videoPath",
            navOptions {
                // Removes the progress screen from the back stack as share opens, so going back
                // from share skips it.
                popUpTo(R.id.exportProgressScreen) {
                    inclusive = true
                }
                slideUpAnimation()
            }
        )
    }
}
