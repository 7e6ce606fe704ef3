/*
 * Pairs a string key with a nullable string value in one row.
 */
package io.invideo.shared.database.persistent

data class KeyValueEntity (
  val key: String,
  val value_: String?
) {
  override fun toString(): String = """
  |KeyValueEntity [
  |  key: $key
  |  value_: $value_
  |]
  """.trimMargin()
}
