/*
 * Holds one cached animation; its properties list needs a column adapter so it can be stored in a
 * single String column.
 */
package io.invideo.shared.database.cache

import com.squareup.sqldelight.ColumnAdapter
import io.invideo.shared.database.AnimationPropertiesEntity

data class AnimationEntity(
  val id: String,
  val name: String,
  val thumbnailUrl: String,
  val type: String,
  val properties: List<AnimationPropertiesEntity>
) {
  /**
   * trimMargin strips everything up to each '|', so an id of "a" becomes a line reading "  id: a"
   * under the header line.
   */
  override fun toString(): String = """
  |AnimationEntity [
  |  id: $id
  |  name: $name
  |  thumbnailUrl: $thumbnailUrl
  |  type: $type
  |  properties: $properties
  |]
  """.trimMargin()

  /**
   * The ColumnAdapter encodes the properties list to a String when writing and decodes it back to
   * a list when reading.
   */
  class Adapter(
    val propertiesAdapter: ColumnAdapter<List<AnimationPropertiesEntity>, String>
  )
}
