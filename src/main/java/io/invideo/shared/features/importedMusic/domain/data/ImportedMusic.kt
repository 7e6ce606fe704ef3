/*
 * Holds one imported music file's details; thumbnailUrl defaults to null.
 */
package io.invideo.shared.features.importedMusic.domain.data

data class ImportedMusic(
  val id: Long,
  val title: String,
  val subtitle: String,
  val durationMs: Long,
  val filePath: String,
  val thumbnailUrl: String? = null
)
