/*
 * A media source, given as a file path plus an identifier.
 */
package io.invideo.shared.libs.media.thumbnailer

data class SourceData(val path: String, val id: String)
