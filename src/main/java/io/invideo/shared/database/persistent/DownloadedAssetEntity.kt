/*
 * Holds one downloaded-asset row: a string id and its AssetType.
 */
package io.invideo.shared.database.persistent

import com.squareup.sqldelight.ColumnAdapter
import io.invideo.shared.database.AssetType

data class DownloadedAssetEntity (
  val id: String,
  val type: AssetType
) {
  override fun toString(): String = """
  |DownloadedAssetEntity [
  |  id: $id
  |  type: $type
  |]
  """.trimMargin()

  /**
   * Carries the ColumnAdapter that stores AssetType in a String column.
   */
  public class Adapter(
    val typeAdapter: ColumnAdapter<AssetType, String>
  )
}
