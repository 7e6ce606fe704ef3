package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.transition

import io.invideo.shared.libs.pro.presentation.ProViewModel.ViewState
import kotlinx.coroutines.flow.FlowCollector

/**
 * A [FlowCollector] of [ViewState] values that forwards the current subscription
 * status to the data-item adapter.
 *
 * @param panel the fragment, providing access to the data-item adapter.
 */
internal class ProStateCollector(
    private val panel: TransitionPanelFragment,
) : FlowCollector<ViewState> {
    override suspend fun emit(value: ViewState) {
        // Every state other than Subscribed, including initial or loading states, is reported as
        // not pro.
        panel.gfxDataItemAdapter.updateProStatus(
            value == ViewState.Subscribed,
        )
    }
}
