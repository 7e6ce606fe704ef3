/*
 * Holds one cached key with a value that may be null.
 */
package io.invideo.shared.database.cache

public data class KeyValueEntity(
  public val key: String,
  public val value_: String?
) {
  override fun toString(): String = """
  |KeyValueEntity [
  |  key: $key
  |  value_: $value_
  |]
  """.trimMargin()
}
