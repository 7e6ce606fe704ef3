/*
 * Registers, on a TimelineViewModel, one typed transaction listener per timeline action class, and
 * each listener turns a finished store transaction into view-model events. Every register function
 * first checks transactionListenerRegistry and returns early if that action class already has an
 * entry, so repeated calls keep the first listener. Each listener gets the generic TimelineAction,
 * casts it to its own action type and reads the typed info or error passed in. Success usually
 * dispatches an event carrying ids taken from the info or the action. Some errors become an
 * ActionError sent as ShowActionCompletionError, and several handlers report nothing.
 */
package io.invideo.shared.features.timeline.presentation.completionhandlers

import io.invideo.shared.features.timeline.presentation.ActionError
import io.invideo.shared.features.timeline.presentation.TimelineViewModel
import io.invideo.shared.features.timeline.presentation.transactionlistener.TypedTransactionListener
import io.invideo.shared.libs.editor.timeline.TimelineStoreConstants.MINIMUM_ALLOWED_TRIM_DURATION
import io.invideo.shared.libs.editor.timeline.TimelineStoreConstants.MINIMUM_CLIP_DURATION
import io.invideo.shared.libs.editor.timeline.store.AdditionalInfo
import io.invideo.shared.libs.editor.timeline.store.RenderNodeType
import io.invideo.shared.libs.editor.timeline.store.renderNodeType
import io.invideo.shared.libs.editor.timeline.store.actions.AddBaseMediaTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.AddClipTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.ChangeSpeedTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.DuplicateClipTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.MoveBaseMediaTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.MoveClipTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.SplitClipTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.StartVoiceOverTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.TimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.TrimClipTimelineAction
import io.invideo.shared.libs.editor.timeline.store.operations.TimelineError

/**
 * Adds the listener that reports a newly added clip's id and render node type on success, and maps
 * the two add-clip error constants to user-facing ActionErrors on failure.
 */
internal fun TimelineViewModel.registerAddClipCompletionHandler() {
    // Registration is idempotent per action class; without this check, the indexed assignment
    // below would run again for the same key on every call.
    if (transactionListenerRegistry.contains(AddClipTimelineAction::class)) {
        return
    }

    // The key is the action's KClass, and the Info and Error class tokens go to the base listener
    // so it can hand over typed values to the overrides below.
    transactionListenerRegistry[AddClipTimelineAction::class] = object :
        TypedTransactionListener<TimelineAction, AddClipTimelineAction.Info, AddClipTimelineAction.Error>(
            AddClipTimelineAction.Info::class,
            AddClipTimelineAction.Error::class
        ) {
        // The cast relies on the registry calling this listener only for AddClipTimelineAction; a
        // null typedInfo returns from the whole method (let is inline), so no event is sent.
        override fun onTransactionSuccess(
            action: TimelineAction,
            typedInfo: AddClipTimelineAction.Info?
        ) {
            (action as AddClipTimelineAction).let { addClip ->
                typedInfo ?: return
                // Visual media takes its type from the visual node, while audio is mapped from its
                // subtype alone: Music becomes MUSIC and VoiceOver becomes VOICEOVER, whatever the
                // audio node holds.
                val renderNodeType = when (val media = addClip.media) {
                    is AddClipTimelineAction.Media.Visual -> media.visualNode.renderNodeType()
                    is AddClipTimelineAction.Media.Audio -> when (media) {
                        is AddClipTimelineAction.Media.Audio.Music -> RenderNodeType.MUSIC
                        is AddClipTimelineAction.Media.Audio.VoiceOver -> RenderNodeType.VOICEOVER
                    }
                }
                // The clip id comes from the transaction's info, not from the action, because the
                // action is built before the clip exists.
                dispatchEvent(
                    TimelineViewModel.Event.AddClipInfo(
                        typedInfo.clipId,
                        renderNodeType
                    )
                )
            }
        }

        // As on success, a null typedError returns early and nothing is dispatched.
        override fun onTransactionError(
            action: TimelineAction,
            typedError: AddClipTimelineAction.Error?
        ) {
            (action as AddClipTimelineAction).let { addClip ->
                typedError ?: return
                // Unlike the success path, audio here takes its type from
                // audioNode.renderNodeType() rather than from the Music or VoiceOver subtype.
                val renderNodeType = when (val media = addClip.media) {
                    is AddClipTimelineAction.Media.Visual -> media.visualNode.renderNodeType()
                    is AddClipTimelineAction.Media.Audio -> media.audioNode.renderNodeType()
                }
                // This when is used as a value, so it must cover every Error constant; adding a
                // constant to AddClipTimelineAction.Error will not compile until a branch is added
                // here.
                val error = when (typedError) {
                    AddClipTimelineAction.Error.START_TIME_IS_HIGHER_THAN_BASE_MEDIA -> ActionError.ClipStartTimeIsHigherThanBaseMedia(
                        renderNodeType
                    )
                    // The reported minimum is the shared MINIMUM_CLIP_DURATION constant, not a
                    // value carried by the error.
                    AddClipTimelineAction.Error.MINIMUM_CLIP_DURATION -> ActionError.MinimumClipDuration(
                        clipType = renderNodeType,
                        minimumDuration = MINIMUM_CLIP_DURATION
                    )
                }
                dispatchEvent(
                    TimelineViewModel.Event.ShowActionCompletionError(
                        actionError = error
                    )
                )
            }
        }
    }
}

/**
 * Adds the listener for base-media additions, which reports the new clip's id and start time on
 * success and maps its two error constants to ActionErrors on failure.
 */
internal fun TimelineViewModel.registerAddBaseMediaCompletionHandler() {
    if (transactionListenerRegistry.contains(AddBaseMediaTimelineAction::class)) {
        return
    }

    transactionListenerRegistry[AddBaseMediaTimelineAction::class] = object :
        TypedTransactionListener<TimelineAction, AddBaseMediaTimelineAction.Info, AddBaseMediaTimelineAction.Error>(
            AddBaseMediaTimelineAction.Info::class,
            AddBaseMediaTimelineAction.Error::class
        ) {
        override fun onTransactionSuccess(
            action: TimelineAction,
            typedInfo: AddBaseMediaTimelineAction.Info?
        ) {
            (action as AddBaseMediaTimelineAction).let { addMedia ->
                typedInfo ?: return
                // Both fields come from the info, so the receiver learns where the store placed
                // the clip rather than where it was requested.
                dispatchEvent(
                    TimelineViewModel.Event.AddBaseMediaInfo(
                        clipId = typedInfo.clipId,
                        clipStart = typedInfo.clipStart
                    )
                )
            }
        }

        override fun onTransactionError(
            action: TimelineAction,
            typedError: AddBaseMediaTimelineAction.Error?
        ) {
            (action as AddBaseMediaTimelineAction).let { addMedia ->
                typedError ?: return
                // Only the first media entry decides the clip type shown in the error; for
                // example, a list of [image, video] reports the image's type.
                val renderNodeType = addMedia.mediaList.firstOrNull()
                    ?.renderNode?.renderNodeType()
                // An empty mediaList or a null renderNode leaves the type null, and then the error
                // is dropped silently with no event.
                renderNodeType?.let { type ->
                    val error = when (typedError) {
                        AddBaseMediaTimelineAction.Error.START_TIME_IS_HIGHER_THAN_BASE_MEDIA -> ActionError.ClipStartTimeIsHigherThanBaseMedia(
                            type
                        )
                        AddBaseMediaTimelineAction.Error.MINIMUM_CLIP_DURATION -> ActionError.MinimumClipDuration(
                            clipType = type,
                            minimumDuration = MINIMUM_CLIP_DURATION
                        )
                    }
                    dispatchEvent(
                        TimelineViewModel.Event.ShowActionCompletionError(
                            actionError = error
                        )
                    )
                }
            }
        }
    }
}

/**
 * Adds the listener that reports a duplicated clip's id, start, layer type and render node type,
 * all read from the info.
 */
internal fun TimelineViewModel.registerDuplicateCompletionHandler() {
    if (transactionListenerRegistry.contains(DuplicateClipTimelineAction::class)) {
        return
    }

    transactionListenerRegistry[DuplicateClipTimelineAction::class] = object :
        TypedTransactionListener<TimelineAction, DuplicateClipTimelineAction.DuplicateClipInfo, DuplicateClipTimelineAction.Error>(
            DuplicateClipTimelineAction.DuplicateClipInfo::class,
            DuplicateClipTimelineAction.Error::class
        ) {
        override fun onTransactionSuccess(
            action: TimelineAction,
            typedInfo: DuplicateClipTimelineAction.DuplicateClipInfo?
        ) {
            (action as DuplicateClipTimelineAction).let { duplicateClip ->
                typedInfo ?: return
                // Every field is taken from the info, because the duplicate is a new clip whose
                // position and layer the store chose.
                dispatchEvent(
                    TimelineViewModel.Event.DuplicateMediaInfo(
                        clipId = typedInfo.clipId,
                        clipStart = typedInfo.clipStart,
                        layerType = typedInfo.layerType,
                        renderNodeType = typedInfo.renderNodeType
                    )
                )
            }
        }

        override fun onTransactionError(
            action: TimelineAction,
            typedError: DuplicateClipTimelineAction.Error?
        ) {
            (action as DuplicateClipTimelineAction).let { duplicateClip ->
                // errors are not reported
            }
        }
    }
}

/**
 * Adds the listener that reports the clip id from a split's info on success and ignores split
 * errors.
 */
internal fun TimelineViewModel.registerSplitCompletionHandler() {
    if (transactionListenerRegistry.contains(SplitClipTimelineAction::class)) {
        return
    }

    transactionListenerRegistry[SplitClipTimelineAction::class] = object :
        TypedTransactionListener<TimelineAction, SplitClipTimelineAction.SplitClipInfo, SplitClipTimelineAction.Error>(
            SplitClipTimelineAction.SplitClipInfo::class,
            SplitClipTimelineAction.Error::class
        ) {
        override fun onTransactionSuccess(
            action: TimelineAction,
            typedInfo: SplitClipTimelineAction.SplitClipInfo?
        ) {
            (action as SplitClipTimelineAction).let {
                // A null info returns from onTransactionSuccess, so no SplitClipInfo event is
                // sent.
                typedInfo ?: return
                dispatchEvent(
                    TimelineViewModel.Event.SplitClipInfo(
                        clipId = typedInfo.clipId
                    )
                )
            }
        }

        override fun onTransactionError(
            action: TimelineAction,
            typedError: SplitClipTimelineAction.Error?
        ) {
            (action as SplitClipTimelineAction).let {
                // errors are not reported
            }
        }
    }
}

/**
 * Adds the listener that reports the clip id of a started voice-over on success and ignores its
 * errors.
 */
internal fun TimelineViewModel.registerStartVoiceOverCompletionHandler() {
    if (transactionListenerRegistry.contains(StartVoiceOverTimelineAction::class)) {
        return
    }

    transactionListenerRegistry[StartVoiceOverTimelineAction::class] = object :
        TypedTransactionListener<TimelineAction, StartVoiceOverTimelineAction.Info, StartVoiceOverTimelineAction.Error>(
            StartVoiceOverTimelineAction.Info::class,
            StartVoiceOverTimelineAction.Error::class
        ) {
        override fun onTransactionSuccess(
            action: TimelineAction,
            typedInfo: StartVoiceOverTimelineAction.Info?
        ) {
            (action as StartVoiceOverTimelineAction).let {
                // The voice-over clip id exists only in the info, so without info there is nothing
                // to report.
                typedInfo ?: return
                dispatchEvent(
                    TimelineViewModel.Event.StartVoiceOver(
                        clipId = typedInfo.clipId
                    )
                )
            }
        }

        override fun onTransactionError(
            action: TimelineAction,
            typedError: StartVoiceOverTimelineAction.Error?
        ) {
            (action as StartVoiceOverTimelineAction).let {
                // errors are not reported
            }
        }
    }
}

/**
 * Adds the listener that reports nothing when a speed change succeeds and reports an invalid-speed
 * error together with its allowed range.
 */
internal fun TimelineViewModel.registerChangeSpeedCompletionHandler() {
    if (transactionListenerRegistry.contains(ChangeSpeedTimelineAction::class)) {
        return
    }

    // The success type is the generic AdditionalInfo, since the success override reads no fields
    // from it.
    transactionListenerRegistry[ChangeSpeedTimelineAction::class] = object :
        TypedTransactionListener<TimelineAction, AdditionalInfo, ChangeSpeedTimelineAction.Error>(
            AdditionalInfo::class,
            ChangeSpeedTimelineAction.Error::class
        ) {
        override fun onTransactionSuccess(
            action: TimelineAction,
            typedInfo: AdditionalInfo?
        ) {
            (action as ChangeSpeedTimelineAction).let { changeSpeed ->
                // nothing to report on success
            }
        }

        override fun onTransactionError(
            action: TimelineAction,
            typedError: ChangeSpeedTimelineAction.Error?
        ) {
            (action as ChangeSpeedTimelineAction).let { changeSpeed ->
                when (val error = typedError) {
                    is ChangeSpeedTimelineAction.Error.InvalidSpeed -> {
                        // The clip type and the minmumSpeed and maximumSpeed bounds are all taken
                        // from the error itself, so the message shows the range that applies to
                        // that render node.
                        dispatchEvent(
                            TimelineViewModel.Event.ShowActionCompletionError(
                                actionError = ActionError.InvalidSpeed(
                                    error.renderNode.renderNodeType(),
                                    error.minmumSpeed,
                                    error.maximumSpeed
                                )
                            )
                        )
                    }
                    null -> TODO()
                }
            }
        }
    }
}

/**
 * Adds the listener that reports the trimmed clip's id on success and reports a too-short trim as
 * InvalidTrimDuration.
 */
internal fun TimelineViewModel.registerTrimCompletionHandler() {
    if (transactionListenerRegistry.contains(TrimClipTimelineAction::class)) {
        return
    }

    transactionListenerRegistry[TrimClipTimelineAction::class] = object :
        TypedTransactionListener<TimelineAction, TrimClipTimelineAction.Info, TrimClipTimelineAction.Error>(
            TrimClipTimelineAction.Info::class,
            TrimClipTimelineAction.Error::class
        ) {
        // The clip id comes from the action, and typedInfo is never checked, so TrimInfo is
        // dispatched even when info is null.
        override fun onTransactionSuccess(
            action: TimelineAction,
            typedInfo: TrimClipTimelineAction.Info?
        ) {
            (action as TrimClipTimelineAction).let { trimClip ->
                dispatchEvent(
                    TimelineViewModel.Event.TrimInfo(
                        clipId = trimClip.clipId
                    )
                )
            }
        }

        override fun onTransactionError(
            action: TimelineAction,
            typedError: TrimClipTimelineAction.Error?
        ) {
            (action as TrimClipTimelineAction).let { trimClip ->
                when (typedError) {
                    null -> TODO()
                    // The minimum shown comes from the MINIMUM_ALLOWED_TRIM_DURATION store
                    // constant, not from the error value.
                    TrimClipTimelineAction.Error.MINIMUM_ALLOWED_TRIM_DURATION -> {
                        dispatchEvent(
                            TimelineViewModel.Event.ShowActionCompletionError(
                                actionError = ActionError.InvalidTrimDuration(MINIMUM_ALLOWED_TRIM_DURATION)
                            )
                        )
                    }
                }
            }
        }
    }
}

/**
 * Adds the listener that reports a moved base-media clip on success and ignores move errors.
 */
internal fun TimelineViewModel.registerMoveBaseMediaCompletionHandler() {
    if (transactionListenerRegistry.contains(MoveBaseMediaTimelineAction::class)) {
        return
    }

    transactionListenerRegistry[MoveBaseMediaTimelineAction::class] = object :
        TypedTransactionListener<TimelineAction, AdditionalInfo, MoveBaseMediaTimelineAction.Error>(
            AdditionalInfo::class,
            MoveBaseMediaTimelineAction.Error::class
        ) {
        override fun onTransactionSuccess(
            action: TimelineAction,
            typedInfo: AdditionalInfo?
        ) {
            (action as MoveBaseMediaTimelineAction).let {
                // The id is read from the action, so the event is sent whatever typedInfo holds,
                // including null.
                dispatchEvent(
                    TimelineViewModel.Event.MoveInfo(
                        clipId = it.clipId,
                    )
                )
            }
        }

        override fun onTransactionError(
            action: TimelineAction,
            typedError: MoveBaseMediaTimelineAction.Error?
        ) {
            (action as MoveBaseMediaTimelineAction).let {
                // errors are not reported
            }
        }
    }
}

/**
 * Adds the listener for clip moves, which also dispatches MoveInfo; a receiver cannot tell a clip
 * move from a base-media move by the event type alone.
 */
internal fun TimelineViewModel.registerMoveClipCompletionHandler() {
    if (transactionListenerRegistry.contains(MoveClipTimelineAction::class)) {
        return
    }

    transactionListenerRegistry[MoveClipTimelineAction::class] = object :
        TypedTransactionListener<TimelineAction, AdditionalInfo, MoveClipTimelineAction.Error>(
            AdditionalInfo::class,
            MoveClipTimelineAction.Error::class
        ) {
        override fun onTransactionSuccess(
            action: TimelineAction,
            typedInfo: AdditionalInfo?
        ) {
            (action as MoveClipTimelineAction).let {
                // As for base media, the clip id comes from the action, and typedInfo is not
                // consulted.
                dispatchEvent(
                    TimelineViewModel.Event.MoveInfo(
                        clipId = it.clipId,
                    )
                )
            }
        }

        override fun onTransactionError(
            action: TimelineAction,
            typedError: MoveClipTimelineAction.Error?
        ) {
            (action as MoveClipTimelineAction).let {
                // errors are not reported
            }
        }
    }
}
