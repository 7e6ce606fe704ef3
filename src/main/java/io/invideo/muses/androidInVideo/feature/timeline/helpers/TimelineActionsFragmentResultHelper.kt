/*
 * Routes timeline edits from a fragment result Bundle to the TimelineActionDelegate, keyed by the
 * string under "timelineActionPropertyKey". A branch either forwards a plain string, decodes a
 * JSON Media payload first, or calls a delegate action that takes no arguments.
 * "timelineEditRequestKey" instead runs the stopTimelinePreview callback supplied by the owner.
 * When a branch's required string is absent, `return` ends onResultReceived without calling
 * anything, unknown keys are ignored, and no state is kept between calls.
 */
package io.invideo.muses.androidInVideo.feature.timeline.helpers

import android.os.Bundle
import io.invideo.muses.androidInVideo.feature.timeline.delegates.TimelineActionDelegate
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.timelineinteraction.data.AudioMediaAnalytics
import io.invideo.shared.libs.timelineinteraction.data.Media
import io.invideo.shared.libs.timelineinteraction.data.MediaSelectionMode
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray

class TimelineActionsFragmentResultHelper(
    private val timelineActionDelegate: TimelineActionDelegate,
    private val stopTimelinePreview: () -> Unit,
) {
    fun onResultReceived(result: Bundle) {
        result.getString("timelineActionPropertyKey")?.let { timelineKey ->
            when (timelineKey) {
                "mediaRequest" -> {
                    val mediaData = result.getString("mediaData") ?: return
                    // The int is used as an ordinal of MediaSelectionMode, so the sender must
                    // write the enum's ordinal; getInt returns 0 for a missing key, which selects
                    // the first constant.
                    val selectionMode =
                        MediaSelectionMode.values()[result.getInt("selectionMode")]
                    // The payload is a JSON array, and each element is decoded on its own as a
                    // Media, so list order follows array order.
                    val medias = Json.decodeFromString<JsonArray>(mediaData).map { jsonArrayItem ->
                        Json.decodeFromJsonElement(Media.serializer(), jsonArrayItem)
                    }
                    // Only MULTIPLE adds every item as base media; any other mode adds just the
                    // first decoded item as a clip, so three items sent in a single mode add only
                    // the first.
                    when (selectionMode) {
                        MediaSelectionMode.MULTIPLE -> {
                            timelineActionDelegate.addBaseMedia(medias)
                        }

                        else -> {
                            timelineActionDelegate.addClip(medias[0])
                        }
                    }
                }

                "textRequest" -> with(result) {
                    val textData = getString("textData") ?: return
                    // The text string is passed through undecoded; any parsing is left to the
                    // delegate.
                    timelineActionDelegate.addText(textData)
                }

                "changeClipRequest" -> {
                    timelineActionDelegate.changeClip()
                }

                "textEditRequest" -> {
                    with(result) {
                        val textData = getString("textEditData") ?: return
                        timelineActionDelegate.updateText(textData)
                    }
                }

                "dismissPanelRequest" -> {
                    timelineActionDelegate.dismissPanel()
                }

                "musicRequest" -> {
                    with(result) {
                        val audioMediaData = getString("musicData") ?: return
                        // Missing music analytics give null, which is still passed along. The
                        // decoded Media is used only if it is an AudioMedia, and any other subtype
                        // is dropped without adding music.
                        val analyticsData =
                            getString("musicAnalyticsMetaData")?.let { musicMetadata ->
                                Json.decodeFromString<AudioMediaAnalytics>(musicMetadata)
                            }
                        (
                            Json.decodeFromString(
                                Media.serializer(),
                                audioMediaData,
                            ) as? Media.AudioMedia
                            )?.let { audioMedia ->
                            timelineActionDelegate.addMusic(audioMedia, analyticsData)
                        }
                    }
                }

                "stickerRequest" -> {
                    with(result) {
                        val stickerData = getString("stickerData") ?: return
                        // Unlike music, any decoded Media subtype goes straight to addClip.
                        val decodedSticker =
                            Json.decodeFromString(Media.serializer(), stickerData)
                        timelineActionDelegate.addClip(decodedSticker)
                    }
                }

                "deleteRequest" -> {
                    timelineActionDelegate.deleteClip()
                }

                "timelineEditRequestKey" -> {
                    // This is the only branch that calls the owner's callback instead of the
                    // delegate.
                    stopTimelinePreview.invoke()
                }

                "splitRequestKey" -> {
                    timelineActionDelegate.splitClip()
                }

                "duplicateRequest" -> {
                    timelineActionDelegate.duplicateClip()
                }

                "reorderRequest" -> {
                    with(result) {
                        val id = getString("mediaId") ?: return
                        // getInt returns 0 when "mediaIndexPosition" is absent, so the media would
                        // then move to index 0.
                        val position = getInt("mediaIndexPosition")
                        timelineActionDelegate.moveBaseMedia(
                            id = Identifier.from(id),
                            index = position,
                        )
                    }
                }

                "deleteMediaRequest" -> {
                    with(result) {
                        val id = getString("mediaId") ?: return
                        // The id string is wrapped with Identifier.from, as in the reorder branch.
                        timelineActionDelegate.deleteBaseMedia(Identifier.from(id))
                    }
                }
            }
        }
    }
}
