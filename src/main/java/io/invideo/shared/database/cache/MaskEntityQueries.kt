/*
 * Declares the mask table's operations: reads return SQLDelight Query objects that run when
 * executed, and extending Transacter lets clear and insert share one transaction.
 */
package io.invideo.shared.database.cache

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

public interface MaskEntityQueries : Transacter {
  public fun selectAll(): Query<MaskEntity>

  /**
   * The mapper gets the columns in declaration order and can build any non-null type in place of
   * MaskEntity.
   */
  public fun <T : Any> selectAll(mapper: (
    maskId: String,
    maskName: String,
    thumbnailUrl: String,
    maskImgUrl: String,
    isPro: Boolean
  ) -> T): Query<T>

  /**
   * Filters on maskId; duplicate ids would yield several rows.
   */
  public fun selectEntryById(maskId: String): Query<MaskEntity>

  public fun <T : Any> selectEntryById(maskId: String, mapper: (
    maskId: String,
    maskName: String,
    thumbnailUrl: String,
    maskImgUrl: String,
    isPro: Boolean
  ) -> T): Query<T>

  public fun clear()

  public fun insert(`data`: MaskEntity)
}
