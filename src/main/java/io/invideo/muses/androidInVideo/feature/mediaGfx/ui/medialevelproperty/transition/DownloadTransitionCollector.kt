/*
 * Reacts to downloader states. On failure or success it disposes the downloader, and on success it
 * stores the downloaded path map on the panel when the selected item holds a Transition. Initial
 * and progress states change nothing.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.transition

import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.DataItem
import io.invideo.shared.libs.filedownloader.downloader.ResourceDownloader
import io.invideo.shared.libs.gfxservice.domain.data.Transition
import kotlinx.coroutines.flow.FlowCollector

/**
 * A [FlowCollector] that handles download state updates from the [ResourceDownloader].
 */
internal class DownloadTransitionCollector(
    private val resourceDownloader: ResourceDownloader,
    private val selectedItem: DataItem,
    private val panel: TransitionPanelFragment,
) : FlowCollector<ResourceDownloader.State> {
    override suspend fun emit(state: ResourceDownloader.State) {
        when (state) {
            is ResourceDownloader.State.Failure -> {
                // This branch leaves the panel's resourceMap untouched, so it keeps whatever value
                // it had before.
                resourceDownloader.dispose()
            }

            is ResourceDownloader.State.Initial -> {
                // no-op
            }

            is ResourceDownloader.State.Progress -> {
            }

            is ResourceDownloader.State.Success -> {
                resourceDownloader.dispose()
                // Requires the item to be a GfxItem, and dispose has already run before this cast.
                val gfxData = (selectedItem as DataItem.GfxItem).gfxData
                if (gfxData !is Transition) {
                    return
                }
                panel.resourceMap = state.pathMap
            }

            else -> {}
        }
    }
}
