/*
 * Exception whose message is the failing HTTP status code of a download.
 */
package io.invideo.shared.libs.filedownloader.downloader

data class ErrorBadResponseCode(
    val exception: String
) : Exception(exception)
