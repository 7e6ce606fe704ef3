/*
 * Holds one cached effect row; its resources map needs the adapter below to be stored as one text
 * column.
 */
package io.invideo.shared.database.cache

import com.squareup.sqldelight.ColumnAdapter

public data class EffectEntity(
  public val id: String,
  public val name: String,
  public val thumbnailUrl: String,
  public val effectKind: String,
  public val isPro: Boolean,
  public val resources: Map<String, String>
) {
  override fun toString(): String = """
  |EffectEntity [
  |  id: $id
  |  name: $name
  |  thumbnailUrl: $thumbnailUrl
  |  effectKind: $effectKind
  |  isPro: $isPro
  |  resources: $resources
  |]
  """.trimMargin()

  /**
   * Supplies the map-to-string column adapter for resources.
   */
  public class Adapter(
    public val resourcesAdapter: ColumnAdapter<Map<String, String>, String>
  )
}
