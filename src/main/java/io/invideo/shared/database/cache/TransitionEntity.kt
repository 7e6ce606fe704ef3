/*
 * Represents one cached transition row as an immutable value, and toString prints each field on
 * its own line; the resources map is stored as a String through the ColumnAdapter held by the
 * nested Adapter.
 */
package io.invideo.shared.database.cache

import com.squareup.sqldelight.ColumnAdapter

public data class TransitionEntity(
  public val id: String,
  public val name: String,
  public val thumbnailUrl: String,
  public val shaderKind: String,
  public val isPro: Boolean,
  public val resources: Map<String, String>
) {
  override fun toString(): String = """
  |TransitionEntity [
  |  id: $id
  |  name: $name
  |  thumbnailUrl: $thumbnailUrl
  |  shaderKind: $shaderKind
  |  isPro: $isPro
  |  resources: $resources
  |]
  """.trimMargin()

  public class Adapter(
    public val resourcesAdapter: ColumnAdapter<Map<String, String>, String>
  )
}
