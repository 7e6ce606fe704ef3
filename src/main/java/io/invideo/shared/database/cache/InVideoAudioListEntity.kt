/*
 * Holds one cached key and its text value, both required.
 */
package io.invideo.shared.database.cache

public data class InVideoAudioListEntity(
  public val key: String,
  public val value_: String
) {
  override fun toString(): String = """
  |InVideoAudioListEntity [
  |  key: $key
  |  value_: $value_
  |]
  """.trimMargin()
}
