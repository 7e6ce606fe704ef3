/*
 * Declares the reads and writes on downloaded-asset rows; each select comes in two forms, one
 * passing the raw columns to a mapper and one returning DownloadedAssetEntity.
 */
package io.invideo.shared.database.persistent

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import io.invideo.shared.database.AssetType

interface DownloadedAssetEntityQueries : Transacter {
  fun <T : Any> selectEntryById(id: String, mapper: (id: String, type: AssetType) -> T): Query<T>

  fun selectEntryById(id: String): Query<DownloadedAssetEntity>

  /**
   * Returns only the ids for the given type.
   */
  fun selectEntryByType(asset_type: AssetType): Query<String>

  fun <T : Any> selectAll(mapper: (id: String, type: AssetType) -> T): Query<T>

  fun selectAll(): Query<DownloadedAssetEntity>

  fun insert(downloadedAssetEntity: DownloadedAssetEntity): Unit

  fun clear(): Unit
}
