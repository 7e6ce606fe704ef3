/*
 * Gathers the timeline view model's completion-handler registrations behind one entry point,
 * calling each register helper in a fixed sequence. Graphics-related and update-related
 * registrations are split into two private grouping functions that the entry point calls partway
 * through its list.
 */
package io.invideo.shared.features.timeline.presentation.completionhandlers

import io.invideo.shared.libs.editor.timeline.store.actions.TimelineAction
import io.invideo.shared.features.timeline.presentation.TimelineViewModel

/**
 * Calls each helper once, in the listed order; the graphics group runs after the move-clip
 * registration and the update group runs before the replace registration.
 */
internal fun TimelineViewModel.registerCompletionHandlers() {
    registerAddClipCompletionHandler()
    registerAddBaseMediaCompletionHandler()
    registerDuplicateCompletionHandler()
    registerSplitCompletionHandler()
    registerStartVoiceOverCompletionHandler()
    registerChangeSpeedCompletionHandler()
    registerUndoCompletionHandler()
    registerRedoCompletionHandler()
    registerTrimCompletionHandler()
    registerMoveBaseMediaCompletionHandler()
    registerMoveClipCompletionHandler()
    registerGfxCompletionHandlers()
    registerUpdateCompletionHandlers()
    registerReplaceCompletionHandler()
}

/**
 * Reached only through registerCompletionHandlers, and groups the apply-all, transition and
 * animation registrations.
 */
private fun TimelineViewModel.registerGfxCompletionHandlers() {
    registerApplyAllMaskCompletionHandler()
    registerApplyAllEffectCompletionHandler()
    registerApplyAllFilterCompletionHandler()
    registerApplyAllTuneBalanceCompletionHandler()
    registerApplyAllVolumeCompletionHandler()
    registerApplyTransitionCompletionHandler()
    registerRemoveAllTransitionCompletionHandler()
    registerAddAnimationCompletionHandler()
}

/**
 * Holds only the text-update registration, kept as its own group like the graphics one.
 */
private fun TimelineViewModel.registerUpdateCompletionHandlers() {
    registerTextUpdateCompletionHandler()
}
