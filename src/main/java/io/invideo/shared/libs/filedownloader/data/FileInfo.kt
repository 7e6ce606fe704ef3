/*
 * Holds a file's URL string and a URI path string as one value.
 */
package io.invideo.shared.libs.filedownloader.data

data class FileInfo(
    val fileUrl: String,
    val fileUriPath: String
)
