/*
 * Registers completion listeners for text-property and clip-replace actions in the view model's
 * transaction listener registry, each added only when its action class has no listener yet. A
 * successful text update emits UpdateTextInfo for the edited clip. A successful replace selects
 * the clip named in the returned info. A replace failure of kind ReplaceInvalidPlayDuration
 * becomes a UI ActionError and is shown; text failures and null errors emit nothing.
 */
package io.invideo.shared.features.timeline.presentation.completionhandlers

import io.invideo.shared.features.timeline.presentation.ActionError
import io.invideo.shared.features.timeline.presentation.TimelineViewModel
import io.invideo.shared.features.timeline.presentation.transactionlistener.TypedTransactionListener
import io.invideo.shared.libs.editor.timeline.store.AdditionalInfo
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyTextPropertyAction
import io.invideo.shared.libs.editor.timeline.store.actions.ReplaceClipTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.TimelineAction
import io.invideo.shared.libs.editor.timeline.store.operations.TimelineError

fun TimelineViewModel.registerTextUpdateCompletionHandler() {
    if (!transactionListenerRegistry.contains(ApplyTextPropertyAction::class)) {
        transactionListenerRegistry[ApplyTextPropertyAction::class] = object : TypedTransactionListener<TimelineAction, AdditionalInfo, TimelineError>(
            infoKClass = AdditionalInfo::class,
            errorKClass = TimelineError::class,
        ) {
            override fun onTransactionSuccess(action: TimelineAction, typedInfo: AdditionalInfo?) {
                val actionAsApplyTextProperty = action as ApplyTextPropertyAction
                // The clip id comes from the action itself rather than from typedInfo, so the
                // event fires even when no info is returned.
                dispatchEvent(TimelineViewModel.Event.UpdateTextInfo(actionAsApplyTextProperty.clipId))
            }

            override fun onTransactionError(action: TimelineAction, typedError: TimelineError?) {
                val actionAsApplyTextProperty = action as ApplyTextPropertyAction
            }
        }
    }
}

fun TimelineViewModel.registerReplaceCompletionHandler() {
    if (!transactionListenerRegistry.contains(ReplaceClipTimelineAction::class)) {
        // Both the info and error classes are the action's own nested types, matching the casts in
        // the callbacks below.
        transactionListenerRegistry[ReplaceClipTimelineAction::class] = object : TypedTransactionListener<TimelineAction, AdditionalInfo, TimelineError>(
            infoKClass = ReplaceClipTimelineAction.Info::class,
            errorKClass = ReplaceClipTimelineAction.Error::class,
        ) {
            override fun onTransactionSuccess(action: TimelineAction, typedInfo: AdditionalInfo?) {
                val info = typedInfo as ReplaceClipTimelineAction.Info?
                val actionAsReplaceAction = action as ReplaceClipTimelineAction
                if (info != null) {
                    // Selection relies on info.clipId, so a success without info leaves the
                    // selection unchanged.
                    selectClip(clipId = info.clipId)
                }
            }

            override fun onTransactionError(action: TimelineAction, typedError: TimelineError?) {
                val error = typedError as ReplaceClipTimelineAction.Error?
                val actionAsReplaceAction = action as ReplaceClipTimelineAction

                // Only ReplaceInvalidPlayDuration is surfaced. Its new and old durations are
                // copied into ActionError.ReplaceInvalidPlayDuration and shown through
                // ShowActionCompletionError.
                when (error) {
                    is ReplaceClipTimelineAction.Error.ReplaceInvalidPlayDuration -> {
                        val replaceError = ActionError.ReplaceInvalidPlayDuration(
                            newDuration = error.newDuration,
                            oldDuration = error.oldDuration,
                        )
                        dispatchEvent(TimelineViewModel.Event.ShowActionCompletionError(replaceError))
                    }

                    null -> Unit // Do nothing
                }
            }
        }
    }
}
