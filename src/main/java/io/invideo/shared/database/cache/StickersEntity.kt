/*
 * Holds one stored sticker entry as a string key and a string value.
 */
package io.invideo.shared.database.cache

data class StickersEntity(
  val key: String,
  val value_: String
) {
  override fun toString(): String = """
  |StickersEntity [
  |  key: $key
  |  value_: $value_
  |]
  """.trimMargin()
}
