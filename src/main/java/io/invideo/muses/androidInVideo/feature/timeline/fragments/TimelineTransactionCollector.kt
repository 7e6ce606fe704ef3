/*
 * Forwards each timeline transaction to the fragment's transaction helper, along with
 * fragment-bound actions for property panel updates, clip selection and transition clip selection.
 */
package io.invideo.muses.androidInVideo.feature.timeline.fragments

import io.invideo.shared.libs.editor.timeline.store.TimelineTransaction
import kotlinx.coroutines.flow.FlowCollector

internal class TimelineTransactionCollector(private val fragment: TimelinePanelFragment) : FlowCollector<TimelineTransaction> {
    override suspend fun emit(value: TimelineTransaction) {
        // A new set of actions is built for every transaction, and the final callback does
        // nothing.
        fragment.timelineTransactionHelper.onNewViewState(
            value,
            PropertyPanelUpdateAction(fragment),
            ClipIdSelectionAction(fragment),
            TransitionClipIdSelectionAction(fragment),
            { Unit }
        )
    }
}
