/*
 * Registers completion listeners for graphics-related timeline actions in the view model's
 * transaction listener registry. Each listener is keyed by its action class and is added only if
 * that key is still free. On success, most listeners reduce the action to an ActionTarget and pass
 * it to dispatchGfxSuccessEvent, which emits ApplyAllActionSuccess only for the base layer. The
 * transition and animation listeners instead build PreviewTimelineInfo from the typed info
 * returned by the transaction. Error callbacks emit no events.
 */
package io.invideo.shared.features.timeline.presentation.completionhandlers

import io.invideo.shared.features.timeline.presentation.TimelineViewModel
import io.invideo.shared.features.timeline.presentation.transactionlistener.TypedTransactionListener
import io.invideo.shared.libs.editor.timeline.store.ActionTarget
import io.invideo.shared.libs.editor.timeline.store.AdditionalInfo
import io.invideo.shared.libs.editor.timeline.store.actions.AddAnimationAction
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyAllBalanceAction
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyEffectAction
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyFilterAction
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyMaskAction
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyTransitionAction
import io.invideo.shared.libs.editor.timeline.store.actions.RemoveTransitionAction
import io.invideo.shared.libs.editor.timeline.store.actions.TimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.VideoPropUpdateAction
import io.invideo.shared.libs.editor.timeline.store.operations.TimelineError

import kotlin.time.DurationUnit

/**
 * Turns an action target into UI feedback. Only ActionTarget.BaseLayer emits
 * ApplyAllActionSuccess; Clip and VisualLayers targets emit nothing here.
 */
private fun TimelineViewModel.dispatchGfxSuccessEvent(
    target: ActionTarget,
) {
    if (target is ActionTarget.BaseLayer) {
        dispatchEvent(TimelineViewModel.Event.ApplyAllActionSuccess)
    }
}

fun TimelineViewModel.registerApplyAllMaskCompletionHandler() {
    // The contains check makes registration idempotent. Calling this again keeps whatever listener
    // already holds the ApplyMaskAction key and does not replace it.
    if (!transactionListenerRegistry.contains(ApplyMaskAction::class)) {
        transactionListenerRegistry[ApplyMaskAction::class] = object : TypedTransactionListener<TimelineAction, AdditionalInfo, TimelineError>(
            infoKClass = AdditionalInfo::class,
            errorKClass = TimelineError::class,
        ) {
            override fun onTransactionSuccess(action: TimelineAction, typedInfo: AdditionalInfo?) {
                // The listener is typed over TimelineAction, so the concrete action is recovered
                // by a cast, and any other action type reaching it would throw ClassCastException.
                val maskAction = action as ApplyMaskAction
                dispatchGfxSuccessEvent(maskAction.target)
            }

            override fun onTransactionError(action: TimelineAction, typedError: TimelineError?) {
                // Do nothing
            }
        }
    }
}

fun TimelineViewModel.registerApplyAllEffectCompletionHandler() {
    if (!transactionListenerRegistry.contains(ApplyEffectAction::class)) {
        transactionListenerRegistry[ApplyEffectAction::class] = object : TypedTransactionListener<TimelineAction, AdditionalInfo, TimelineError>(
            infoKClass = AdditionalInfo::class,
            errorKClass = TimelineError::class,
        ) {
            override fun onTransactionSuccess(action: TimelineAction, typedInfo: AdditionalInfo?) {
                val effectAction = action as ApplyEffectAction
                dispatchGfxSuccessEvent(effectAction.target)
            }

            override fun onTransactionError(action: TimelineAction, typedError: TimelineError?) {
                // Do nothing
            }
        }
    }
}

fun TimelineViewModel.registerApplyAllFilterCompletionHandler() {
    if (!transactionListenerRegistry.contains(ApplyFilterAction::class)) {
        transactionListenerRegistry[ApplyFilterAction::class] = object : TypedTransactionListener<TimelineAction, AdditionalInfo, TimelineError>(
            infoKClass = AdditionalInfo::class,
            errorKClass = TimelineError::class,
        ) {
            override fun onTransactionSuccess(action: TimelineAction, typedInfo: AdditionalInfo?) {
                val filterAction = action as ApplyFilterAction
                dispatchGfxSuccessEvent(filterAction.target)
            }

            override fun onTransactionError(action: TimelineAction, typedError: TimelineError?) {
                // Do nothing
            }
        }
    }
}

fun TimelineViewModel.registerApplyAllVolumeCompletionHandler() {
    // The registry key is VideoPropUpdateAction. Whether a given update counts as an apply-all
    // success is decided by the base-layer check in dispatchGfxSuccessEvent.
    if (!transactionListenerRegistry.contains(VideoPropUpdateAction::class)) {
        transactionListenerRegistry[VideoPropUpdateAction::class] = object : TypedTransactionListener<TimelineAction, AdditionalInfo, TimelineError>(
            infoKClass = AdditionalInfo::class,
            errorKClass = TimelineError::class,
        ) {
            override fun onTransactionSuccess(action: TimelineAction, typedInfo: AdditionalInfo?) {
                val volumeAction = action as VideoPropUpdateAction
                dispatchGfxSuccessEvent(volumeAction.target)
            }

            override fun onTransactionError(action: TimelineAction, typedError: TimelineError?) {
                // Do nothing
            }
        }
    }
}

fun TimelineViewModel.registerApplyAllTuneBalanceCompletionHandler() {
    if (!transactionListenerRegistry.contains(ApplyAllBalanceAction::class)) {
        transactionListenerRegistry[ApplyAllBalanceAction::class] = object : TypedTransactionListener<TimelineAction, AdditionalInfo, TimelineError>(
            infoKClass = AdditionalInfo::class,
            errorKClass = TimelineError::class,
        ) {
            override fun onTransactionSuccess(action: TimelineAction, typedInfo: AdditionalInfo?) {
                val brightnessAction = action as ApplyAllBalanceAction
                // The target is fixed to BaseLayer, so every successful ApplyAllBalanceAction
                // delivered here emits ApplyAllActionSuccess, whatever the action contains.
                dispatchGfxSuccessEvent(ActionTarget.BaseLayer)
            }

            override fun onTransactionError(action: TimelineAction, typedError: TimelineError?) {
                // Do nothing
            }
        }
    }
}

fun TimelineViewModel.registerApplyTransitionCompletionHandler() {
    if (!transactionListenerRegistry.contains(ApplyTransitionAction::class)) {
        // Unlike the apply-all handlers, this listener uses ApplyTransitionAction.Info as its info
        // class, the type the success callback casts typedInfo to.
        transactionListenerRegistry[ApplyTransitionAction::class] = object : TypedTransactionListener<TimelineAction, AdditionalInfo, TimelineError>(
            infoKClass = ApplyTransitionAction.Info::class,
            errorKClass = TimelineError::class,
        ) {
            override fun onTransactionSuccess(action: TimelineAction, typedInfo: AdditionalInfo?) {
                // The nullable cast lets missing info through as null, but throws if info of
                // another type arrives.
                val info = typedInfo as ApplyTransitionAction.Info?
                val actionAsApplyTransition = action as ApplyTransitionAction
                val target = actionAsApplyTransition.target

                when (target) {
                    is ActionTarget.Clip -> {
                        // A preview is requested only for a non-transient clip transition that
                        // returned info. For example, info with startTimeMs 2000.0 and durationMs
                        // 1000.0 yields PreviewTimelineInfo(2000.0, 1000.0, 500.0).
                        if (!actionAsApplyTransition.isTransient && info != null) {
                            dispatchEvent(
                                TimelineViewModel.Event.PreviewTimelineInfo(
                                    startTimeMs = info.startTimeMs,
                                    durationMs = info.durationMs,
                                    paddingMs = TRANSITION_PREVIEW_PADDING,
                                ),
                            )
                        }
                    }

                    is ActionTarget.VisualLayers -> {
                        // Do nothing
                    }

                    is ActionTarget.BaseLayer -> {
                        // A base-layer transition is treated like the other apply-all actions and
                        // emits ApplyAllActionSuccess.
                        dispatchGfxSuccessEvent(actionAsApplyTransition.target)
                    }
                }
            }

            override fun onTransactionError(action: TimelineAction, typedError: TimelineError?) {
                val actionAsApplyTransition = action as ApplyTransitionAction
            }
        }
    }
}

fun TimelineViewModel.registerRemoveAllTransitionCompletionHandler() {
    if (!transactionListenerRegistry.contains(RemoveTransitionAction::class)) {
        transactionListenerRegistry[RemoveTransitionAction::class] = object : TypedTransactionListener<TimelineAction, AdditionalInfo, TimelineError>(
            infoKClass = AdditionalInfo::class,
            errorKClass = TimelineError::class,
        ) {
            override fun onTransactionSuccess(action: TimelineAction, typedInfo: AdditionalInfo?) {
                val transitionAction = action as RemoveTransitionAction
                dispatchGfxSuccessEvent(transitionAction.target)
            }

            override fun onTransactionError(action: TimelineAction, typedError: TimelineError?) {
                // Do nothing
            }
        }
    }
}

fun TimelineViewModel.registerAddAnimationCompletionHandler() {
    if (!transactionListenerRegistry.contains(AddAnimationAction::class)) {
        transactionListenerRegistry[AddAnimationAction::class] = object : TypedTransactionListener<TimelineAction, AdditionalInfo, TimelineError>(
            infoKClass = AddAnimationAction.Info::class,
            errorKClass = TimelineError::class,
        ) {
            override fun onTransactionSuccess(action: TimelineAction, typedInfo: AdditionalInfo?) {
                val info = typedInfo as AddAnimationAction.Info?
                val actionAsAddAnimation = action as AddAnimationAction
                // Unlike transitions, there is no transient check here: any success with info
                // requests a preview. The info times are Durations converted to fractional
                // milliseconds, so 1.25 s becomes 1250.0, and padding is zero.
                if (info != null) {
                    dispatchEvent(
                        TimelineViewModel.Event.PreviewTimelineInfo(
                            startTimeMs = info.startTimeMs.toDouble(unit = DurationUnit.MILLISECONDS),
                            durationMs = info.durationMs.toDouble(unit = DurationUnit.MILLISECONDS),
                            paddingMs = ANIMATION_PREVIEW_PADDING,
                        ),
                    )
                }
            }

            override fun onTransactionError(action: TimelineAction, typedError: TimelineError?) {
                val actionAsAddAnimation = action as AddAnimationAction
            }
        }
    }
}

/**
 * These padding values are in milliseconds and are passed as paddingMs of PreviewTimelineInfo.
 * Animations get none; transitions get 500 ms.
 */
private const val ANIMATION_PREVIEW_PADDING = 0.0
private const val TRANSITION_PREVIEW_PADDING = 500.0

/**
 * Generic form of the apply-all registration. The reified type A both keys the registry and types
 * the listener, so no cast is needed. targetExtract supplies the target handed to
 * dispatchGfxSuccessEvent, and errors are ignored.
 */
private inline fun <reified A : TimelineAction> TimelineViewModel.registerCompletionForApplyAll(
    crossinline targetExtract: (A) -> ActionTarget,
) {
    if (!transactionListenerRegistry.contains(A::class)) {
        transactionListenerRegistry[A::class] = object : TypedTransactionListener<A, AdditionalInfo, TimelineError>(
            infoKClass = AdditionalInfo::class,
            errorKClass = TimelineError::class,
        ) {
            override fun onTransactionSuccess(action: A, typedInfo: AdditionalInfo?) {
                dispatchGfxSuccessEvent(targetExtract(action))
            }

            override fun onTransactionError(action: A, typedError: TimelineError?) {
                // Do nothing
            }
        }
    }
}
