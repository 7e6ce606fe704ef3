/*
 * Turns the suspending, callback-based download into a Flow. Progress callbacks are emitted as
 * Progress states, and the final result is then sent once as Success or Failure before the channel
 * is closed. Collectors therefore see zero or more Progress states and then a single terminal
 * state.
 */
package io.invideo.shared.libs.filedownloader.downloader

import com.github.michaelbull.result.mapBoth
import io.invideo.shared.libs.filedownloader.data.FileInfo
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import okio.FileSystem
import okio.Path
import java.util.concurrent.CancellationException

internal fun FileSystem.deleteIfExists(path: Path) {
    if (exists(path)) delete(path)
}

internal fun FileDownloader.downloadFlow(fileInfo: FileInfo): Flow<FileDownloadState> =
    callbackFlow {
        // trySend does not suspend inside the callback, so a progress update is dropped if the
        // channel buffer is full.
        download(fileInfo) { progress ->
            trySend(FileDownloadState.Progress(progress))
        }.mapBoth(
            success = { FileDownloadState.Success(it) },
            failure = {
                // Cancellation is propagated rather than reported as a failed download
                if (it is CancellationException) {
                    throw it
                } else {
                    FileDownloadState.Failure(it)
                }
            },
        ).also {
            send(it)
            close()
        }
        // callbackFlow requires awaitClose, and because the channel was already closed above it
        // returns at once.
        awaitClose()
    }
