/*
 * Suspends while forwarding every state from the downloader's result flow to a new
 * DownloadTransitionCollector bound to the given item and panel.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.transition

import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.DataItem
import io.invideo.shared.libs.filedownloader.downloader.ResourceDownloader

/**
 * Collects download results from the resource downloader.
 */
internal suspend fun collectDownloadResults(
    resourceDownloader: ResourceDownloader,
    selectedItem: DataItem,
    panel: TransitionPanelFragment,
) {
    // collect suspends until the flow completes or the coroutine is cancelled, so this call holds
    // its coroutine throughout.
    resourceDownloader.downloadResultFlow.collect(
        DownloadTransitionCollector(
            resourceDownloader = resourceDownloader,
            selectedItem = selectedItem,
            panel = panel,
        ),
    )
}
