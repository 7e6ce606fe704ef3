package io.invideo.muses.androidInVideo.feature.timeline

import android.net.Uri
import androidx.annotation.IdRes
import androidx.navigation.navOptions
import io.invideo.muses.androidInVideo.feature.timeline.R
import io.invideo.muses.androidInvideo.feature.editorGfx.utils.EditorGfxNavDeeplink
import io.invideo.muses.androidInvideo.feature.music.util.MusicDeepLink
import io.invideo.muses.androidInvideo.navigation.NavigateTo
import io.invideo.muses.androidInvideo.navigation.slideUpAnimation

/**
 * Links from the timeline screen to its panels (destinations of res/navigation/editor_graph.xml).
 * JSON payloads are URI-encoded here, except the text tools payload, which its callers encode.
 * Each panel link pops an open copy of the same panel first, so reopening replaces it.
 */
object TimelineDeepLink {

    /**
     * projectId and timelineId are inserted without encoding, so they must already be valid inside
     * a query string.
     */
    fun navigateToTimelinePanelScreen(projectId: String, timelineId: String): NavigateTo.DeepLink =
        NavigateTo.DeepLink(
            "invideo://timelinePanelScreen?projectId=$projectId&timelineId=$timelineId",
            navOptions {
                slideUpAnimation()
            }
        )

    fun navigateToAddTextScreen(): NavigateTo.DeepLink =
        EditorGfxNavDeeplink.navigateToAddTextScreen()

    /**
     * selectionMode is an Int, so it needs no encoding.
     */
    fun openMediaSelectionsScreen(selectionMode: Int): NavigateTo.DeepLink =
        NavigateTo.DeepLink(
            "invideo://mediaSelection/?selectionMode=$selectionMode",
            navOptions {
                slideUpAnimation()
            }
        )

    /**
     * Encoding keeps characters such as & or = in the payload from splitting the query into extra
     * parameters.
     */
    fun openVoiceOverScreen(timelineSeekModel: String): NavigateTo.DeepLink =
        panel("invideo://voiceOverScreen?timelineSeekModel=${Uri.encode(timelineSeekModel)}", R.id.voiceOverScreen)

    /**
     * duration is handed to the music module's link unchanged.
     */
    fun navigateToMusicScreen(duration: Float): NavigateTo.DeepLink =
        MusicDeepLink.navigateToMusicScreen(duration)

    fun navigateToStickerScreen(): NavigateTo.DeepLink =
        panel("invideo://stickerScreen", R.id.stickerScreen)

    fun navigateToStickerPanelScreen(splitEnable: Boolean): NavigateTo.DeepLink =
        panel("invideo://stickerPanelScreen?splitEnable=$splitEnable", R.id.stickerPanelScreen)

    fun navigateToBackgroundScreen(payLoad: String): NavigateTo.DeepLink =
        panel("invideo://backgroundMenu?metadata=${Uri.encode(payLoad)}", R.id.backgroundMenu)

    fun navigateToMediaLevelPropertyScreen(metadata: String): NavigateTo.DeepLink =
        panel("invideo://mediaLevelPropertyScreen?metadata=${Uri.encode(metadata)}", R.id.mediaLevelPropertyScreen)

    /**
     * The metadata is inserted exactly as given, so a raw & in it would end the metadata parameter
     * early.
     */
    fun navigateToTextEditToolsScreen(encodedMetadata: String): NavigateTo.DeepLink =
        panel("invideo://textEditToolsScreen?metadata=$encodedMetadata", R.id.textEditToolsScreen)

    fun navigateToAudioPropertyMenu(metadata: String): NavigateTo.DeepLink =
        panel("invideo://audioPropertyScreen?metadata=${Uri.encode(metadata)}", R.id.audioPropertyScreen)

    fun openTransitionPanel(metadata: String): NavigateTo.DeepLink =
        panel("invideo://transitionPanelScreen?metadata=${Uri.encode(metadata)}", R.id.transitionPanelScreen)

    fun openExportScreen(projectId: String, timelineId: String): NavigateTo.DeepLink =
        panel("invideo://exportScreen?projectId=$projectId&timelineId=$timelineId", R.id.exportScreen)

    /**
     * position is numeric and left as it is; only media is encoded.
     */
    fun openMediaReorderScreen(position: Int, media: String): NavigateTo.DeepLink =
        panel("invideo://mediaReorderScreen?position=$position&media=${Uri.encode(media)}", R.id.mediaReorderScreen)

    /**
     * resizeMode is inserted without encoding, so it must be a value that is valid in a query.
     */
    fun navigateToScreenFormat(resizeMode: String): NavigateTo.DeepLink =
        panel("invideo://screenFormatScreen?resizeMode=$resizeMode", R.id.screenFormatScreen)

    /**
     * A null planIds is written into the link as the literal text null.
     */
    fun navigateToSubscription(planIds: String? = null, source: String): NavigateTo.DeepLink =
        NavigateTo.DeepLink(
            "invideo://paywallScreen1/?planIds=$planIds&source=$source",
            navOptions {
                // Nothing is popped here. source is inserted without encoding. Because planIds has
                // a default and comes before source, a caller that leaves planIds out must pass
                // source by name.
                slideUpAnimation()
            }
        )

    /**
     * popUpTo with inclusive removes destinationId together with everything above it on the back
     * stack, so a reopened panel leaves a single copy. When the destination is not on the stack,
     * nothing is popped.
     */
    private fun panel(uri: String, @IdRes destinationId: Int): NavigateTo.DeepLink =
        NavigateTo.DeepLink(
            uri,
            navOptions {
                popUpTo(destinationId) { inclusive = true }
                slideUpAnimation()
            }
        )
}
