/*
 * One key and value pair, read back by its key through AudioCategoriesEntityQueries.selectValue.
 */
package io.invideo.shared.database.cache

data class AudioCategories(
  val key: String,
  val value_: String
) {
  override fun toString(): String = """
  |AudioCategories [
  |  key: $key
  |  value_: $value_
  |]
  """.trimMargin()
}
