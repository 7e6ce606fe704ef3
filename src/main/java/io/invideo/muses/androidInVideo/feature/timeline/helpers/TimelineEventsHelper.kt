/*
 * Maps each TimelineViewModel Event to a UI reaction through callbacks handed in by the owner; the
 * Context is used only to load strings. Action completion errors become snackbar messages built
 * from format strings, the apply-to-all success shows an ack bar, and a preview event is passed
 * whole to showPreview. Every other listed event is handled as a no-op.
 */
package io.invideo.muses.androidInVideo.feature.timeline.helpers

import android.content.Context
import io.invideo.muses.androidInVideo.feature.timeline.R
import io.invideo.shared.features.timeline.presentation.ActionError
import io.invideo.shared.features.timeline.presentation.TimelineViewModel.Event
import io.invideo.muses.androidInvideo.core.ui.R as CoreUiR

class TimelineEventsHelper(
    private val context: Context,
    private val showSnackBar: (message: String) -> Unit,
    private val showPreview: (event: Event.PreviewTimelineInfo) -> Unit,
    private val showAckBar: (message: String) -> Unit,
) {
    fun onNewEvent(event: Event) {
        when (event) {
            is Event.ShowActionCompletionError -> {
                // Each error kind picks its own format string; speed and trim-duration errors show
                // nothing.
                when (val actionError = event.actionError) {
                    is ActionError.ClipStartTimeIsHigherThanBaseMedia -> {
                        // The clip type's enum name is lowercased and substituted into the format
                        // string, so the message names the clip kind in lower case.
                        showSnackBar.invoke(
                            String.format(
                                context.getString(R.string.no_space_to_add),
                                actionError.clipType.name.lowercase(),
                            ),
                        )
                    }
                    is ActionError.MinimumClipDuration -> {
                        showSnackBar.invoke(
                            String.format(
                                context.getString(R.string.too_short_to_add),
                                actionError.clipType.name.lowercase(),
                            ),
                        )
                    }
                    is ActionError.ReplaceInvalidPlayDuration -> {
                        // This error carries no clip type, so the lowercased "replace" string from
                        // the core UI resources fills the placeholder instead.
                        showSnackBar.invoke(
                            String.format(
                                context.getString(R.string.too_short_to),
                                context.getString(CoreUiR.string.replace).lowercase(),
                            ),
                        )
                    }
                    is ActionError.InvalidSpeed, is ActionError.InvalidTrimDuration -> Unit
                }
            }

            is Event.AddBaseMediaInfo -> Unit

            is Event.AddClipInfo -> Unit

            is Event.ApplyAllActionSuccess -> {
                // This is the only event sent to showAckBar rather than showSnackBar, and it needs
                // no formatting.
                showAckBar(context.resources.getString(CoreUiR.string.applied_to_all_layer_clips))
            }

            is Event.DuplicateMediaInfo -> Unit

            is Event.MoveInfo -> Unit

            is Event.SplitClipInfo -> Unit
            is Event.StartVoiceOver -> Unit
            is Event.WaterMarkCta -> Unit

            is Event.PreviewTimelineInfo -> {
                // The event object itself is handed over, so the receiver reads the preview
                // details from it.
                showPreview.invoke(event)
            }

            is Event.TrimInfo -> Unit

            is Event.UpdateTextInfo -> Unit
        }
    }
}
