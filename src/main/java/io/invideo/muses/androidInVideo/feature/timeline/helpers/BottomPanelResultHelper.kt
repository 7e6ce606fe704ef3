package io.invideo.muses.androidInVideo.feature.timeline.helpers

import android.os.Bundle
import io.invideo.muses.androidInVideo.feature.timeline.delegates.GlobalBottomActionDelegate
import io.invideo.muses.androidInVideo.feature.timeline.ui.TimelineViewManager

/**
 * A helper class for BottomPanelFragment that calls [GlobalBottomActionDelegate].
 *
 * @param bottomActionDelegate A reference to the [GlobalBottomActionDelegate] for processing fragment result events.
 * @param timelineViewManager A reference to the [TimelineViewManager] used for managing Timeline View states and preferences.
 * @param clearFragmentResult Callback invoked to handle fragment result clearance.
 */
internal class BottomPanelResultHelper(
    private val bottomActionDelegate: GlobalBottomActionDelegate,
    private val timelineViewManager: TimelineViewManager,
    private val clearFragmentResult: (String) -> Unit
) {

    /**
     * Handles the fragment result logic based on the received bundle.
     * @param bundle A [Bundle] containing information about the fragment result.
     * Expects "STICKERS", "BACKGROUND", "OVERLAY", "TEXT", "MEDIA", "MUSIC", "VOICE", "FORMAT" or "updatePanelVisibility" activity.
     */
    fun onResultReceived(bundle: Bundle) {
        // A missing key or an unlisted value matches no branch and is ignored.
        when (bundle.getString("bundleBottomPanel")) {
            "STICKERS" -> bottomActionDelegate.openStickerScreen()
            "BACKGROUND" -> bottomActionDelegate.openBackGroundPanel()
            "OVERLAY" -> bottomActionDelegate.openOverLayScreen()
            "TEXT" -> bottomActionDelegate.openTextEditor()
            "MEDIA" -> bottomActionDelegate.openMediaSelection()
            "MUSIC" -> bottomActionDelegate.openMusicSelection()
            "VOICE" -> {
                bottomActionDelegate.openVoiceOver()
                // The callback clears the stored "timelineSeekerRequest" result after voice over
                // is opened.
                clearFragmentResult("timelineSeekerRequest")
            }

            "updatePanelVisibility" -> {
                // An absent flag reads as false, which hides the bottom navigation.
                val isVisible = bundle.getBoolean("visibilityBottomPanel")
                timelineViewManager.setBottomNavigationIsVisible(isVisible)
            }

            "FORMAT" -> bottomActionDelegate.openScreenFormatPanel()
        }
    }
}
