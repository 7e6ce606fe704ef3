/*
 * Holds one subscription entry as a string key and a string value.
 */
package io.invideo.shared.database.cache

data class Subscriptions(
  val key: String,
  val value_: String
) {
  override fun toString(): String = """
  |Subscriptions [
  |  key: $key
  |  value_: $value_
  |]
  """.trimMargin()
}
