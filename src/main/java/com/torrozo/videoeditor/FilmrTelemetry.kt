/*
 * Turns editor and purchase actions into analytics events and logs them through the injected
 * EventAnalytics. Each method maps its plain arguments into one Event, for example booleans into
 * labels such as "paid"/"free" or "old"/"new". The class keeps no state of its own beyond the
 * analytics sink, so the methods can be called in any order.
 */
package com.torrozo.videoeditor

import com.torrozo.videoeditor.model.MediaFileInfo
import io.invideo.shared.libs.analytics.main.EventAnalytics
import io.invideo.shared.libs.analytics.main.events.Event

data class FilmrTelemetry(

    private val analytics: EventAnalytics
) {
    /**
     * Reports camera-roll picks with the item count and each mime subtype, e.g. "video/MP4"
     * becomes "mp4". A type with no slash is kept whole, since lastIndexOf gives -1 and the cut
     * starts at 0. The list is sent as its toString, e.g. "[mp4, jpeg]", or "[]" when empty.
     */
    fun eventAddMediaViaRoll(mediaInfoList: List<MediaFileInfo>, userStatus: Boolean) {
        var subscriptionType: String
        // A true userStatus is reported as "paid", and false as "free".
        if (userStatus) {
            subscriptionType = "paid"

        } else {
            subscriptionType = "free"
        }
        analytics.log(Event.AddMediaFilmr(mediaInfoList.size,
            "camera roll",
            "${mediaInfoList.map { it.mimeType.substring(it.mimeType.lastIndexOf("/") + 1).lowercase() }}",
            subscriptionType
        )
        )
    }

    /**
     * A camera capture always counts as one item, and its subtype is sent bare, without brackets.
     */
    fun eventAddMediaViaCamera(mediaFileInfo: MediaFileInfo, userStatus: Boolean) {
        var subscriptionType: String
        if (userStatus) {
            subscriptionType = "paid"

        } else {
            subscriptionType = "free"
        }
        analytics.log(Event.AddMediaFilmr(1,
            "camera",
            mediaFileInfo.mimeType.substring(mediaFileInfo.mimeType.lastIndexOf("/") + 1).lowercase(),
            subscriptionType
        )
        )
    }

    fun eventTapExport(projectId: String?) {
        analytics.log(Event.TapExportOldFilmr(projectId))
    }

    fun eventTapProject(projectId: String) {
        analytics.log(Event.TapProjectFilmr(projectId))
    }

    /**
     * Records which editor variant the user got: false logs "old" and true logs "new".
     */
    fun eventEditorExperimentFilmr( shouldShowNewEditor:Boolean) {

        if (!shouldShowNewEditor){
            analytics.log(Event.EditorExperimentFilmr("old"))
        } else {
            analytics.log(Event.EditorExperimentFilmr("new"))
        }

    }

    fun eventStateManagementExperiment(isStateManagement: Boolean) {

        analytics.log(Event.StateManagementExperimentFilmr(isStateManagement))

    }


    /**
     * Sends features in a fixed order (text, music, video, format) as a list string, e.g. "[text,
     * format]". The GIF flag is sent on its own as "yes"/"no".
     */
    fun eventExportVideo(
        projectId: String,
        isTextAdded: Boolean,
        isMusicAdded: Boolean,
        isVideoAdded: Boolean,
        isFormatChanged: Boolean,
        isGifAdded: Boolean,
        resolution: String,
        userStatus: Boolean,
        fps: Int
    ){

        var subscriptionType: String

        if (userStatus) {
            subscriptionType = "paid"

        } else {
            subscriptionType = "free"
        }

        val selectedFeatures: MutableList<String> = mutableListOf()

        if (isTextAdded){
            selectedFeatures.add("text")
        }

        if (isMusicAdded){
            selectedFeatures.add("music")
        }

        if (isVideoAdded){
            selectedFeatures.add("video")
        }

        if (isFormatChanged){
            selectedFeatures.add("format")
        }

        analytics.log(Event.ExportVideoOldFilmr(
            projectId,
            "${selectedFeatures}",
            resolution,
            subscriptionType,
            if (isGifAdded) "yes" else "no",
            fps)

        )

    }

    /**
     * analyticsParams is the human-readable label sent with the paywall event.
     */
    enum class SubscriptionSource(val analyticsParams: String) {
        ONBOARDING("Onboarding"),
        PROJECT_OPEN("Project open"),
        SETTINGS("Settings"),
        HOME_SCREEN("Home screen"),
        MEDIA_EDITING_PROPERTIES("Media editing Properties"),
        NEW_SESSION("New Session"),
        PROJECT_CREATE("Project Create"),
        SHARE_PRO_BUTTON("Share Pro Button"),
        WATERMARK_CANVAS("Watermark Canvas"),
        TEXT("Text")
    }

    fun eventTriggerPaywall(source: SubscriptionSource) {
        analytics.log(Event.TriggerPaywall(source.analyticsParams))
    }

}
