package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.transition

import android.view.View
import io.invideo.muses.androidInvideo.core.ui.base.showSnackbar
import io.invideo.shared.features.mediaGfx.presentation.TransitionViewModel
import io.invideo.shared.features.mediaGfx.presentation.TransitionViewModel.ViewState
import kotlinx.coroutines.flow.FlowCollector

/**
 * A [FlowCollector] of [TransitionViewModel.ViewState] values that drives
 * the transition-panel loading / error / success states, rebuilds the category list,
 * refreshes the applied-transition highlight and kicks off the transition download
 * once the list is available.
 *
 * @param panel the fragment, providing access to the binding, the adapters and
 *              the helper methods (`populateCategories`, `updateViewsWithAppliedGfx`,
 *              `downloadTransition`, `updateViewVisibility`).
 */
internal class TransitionViewStateCollector(
    private val panel: TransitionPanelFragment,
) : FlowCollector<ViewState> {
    override suspend fun emit(value: ViewState) {
        when (value) {
            is ViewState.Failure -> {
                panel.updateViewVisibility(
                    isFailureMsgVisible = true,
                )
                // The slider is hidden only on failure and is not shown again on success here.
                panel.binding.intensitySlider.visibility = View.GONE
                // A failure without an error message shows the error view but no snackbar.
                value.error?.let { panel.showSnackbar(it) }
            }

            // Initial and InProgress are both shown as loading.
            ViewState.InProgress, ViewState.Initial -> {
                panel.updateViewVisibility(isProgressBarVisible = true)
            }

            is ViewState.Success -> {
                // Each Success repopulates the categories, re-applies the highlight and starts
                // another download, in that order.
                panel.updateViewVisibility(isRecyclerViewVisible = true)
                panel.populateCategories(value.transitionCategories)
                panel.updateViewsWithAppliedGfx(panel.appliedTransition)
                panel.downloadTransition()
            }
        }
    }
}
