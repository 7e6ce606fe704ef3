/*
 * Progress extends DownloadState<Nothing>, so it fits any DownloadState<T>.
 */
package io.invideo.shared.features.template.domain.data

sealed class DownloadState<out T> {
    data class Progress(val value: Int) : DownloadState<Nothing>()
    data class Success<T>(val data: T) : DownloadState<T>()
}
