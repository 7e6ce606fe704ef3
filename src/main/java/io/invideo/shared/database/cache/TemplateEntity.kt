/*
 * Represents one cached template row as an immutable value; because its meta map is not a plain
 * column type, the nested Adapter carries a ColumnAdapter that converts that map to and from a
 * String.
 */
package io.invideo.shared.database.cache

import com.squareup.sqldelight.ColumnAdapter

import io.invideo.shared.database.DisplayMetaEntity

public data class TemplateEntity(
  public val id: String,
  public val name: String,
  public val meta: Map<String, DisplayMetaEntity>,
  public val version: Int,
  public val defaultDimension: String
) {
  override fun toString(): String = """
  |TemplateEntity [
  |  id: $id
  |  name: $name
  |  meta: $meta
  |  version: $version
  |  defaultDimension: $defaultDimension
  |]
  """.trimMargin()

  public class Adapter(
    public val metaAdapter: ColumnAdapter<Map<String, DisplayMetaEntity>, String>
  )
}
