/*
 * Sealed download states: integer progress, failure with its throwable, or success carrying a
 * path.
 */
package io.invideo.shared.libs.filedownloader.downloader

sealed class FileDownloadState {
    data class Progress(val value: Int) : FileDownloadState()
    data class Failure(val e: Throwable) : FileDownloadState()
    data class Success(val path: String) : FileDownloadState()
}
