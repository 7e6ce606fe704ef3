/*
 * Holds one cached Apple Music track; durationInMillis is its only nullable field.
 */
package io.invideo.shared.database.cache

data class AppleMusicEntity(
  val id: String,
  val artist: String,
  val durationInMillis: Long?,
  val name: String,
  val coverPhotoUrl: String,
  val previewUrl: String,
  val trackViewUrl: String
) {
  /**
   * A missing duration prints as "durationInMillis: null"; after trimMargin each field sits on its
   * own line.
   */
  override fun toString(): String = """
  |AppleMusicEntity [
  |  id: $id
  |  artist: $artist
  |  durationInMillis: $durationInMillis
  |  name: $name
  |  coverPhotoUrl: $coverPhotoUrl
  |  previewUrl: $previewUrl
  |  trackViewUrl: $trackViewUrl
  |]
  """.trimMargin()
}
