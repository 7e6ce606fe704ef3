/*
 * Row type for one imported piece of music: a Long id, title and subtitle text, length in
 * milliseconds, a file path and an optional thumbnail URL.
 */
package io.invideo.shared.database.persistent

data class ImportedMusicEntity(
  val id: Long,
  val title: String,
  val subtitle: String,
  val durationMs: Long,
  val filePath: String,
  val thumbnailUrl: String?,
) {
  override fun toString(): String = """
  |ImportedMusicEntity [
  |  id: $id
  |  title: $title
  |  subtitle: $subtitle
  |  durationMs: $durationMs
  |  filePath: $filePath
  |  thumbnailUrl: $thumbnailUrl
  |]
  """.trimMargin()
}
