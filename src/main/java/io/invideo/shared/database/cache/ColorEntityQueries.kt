/*
 * Color cache queries read all colors and read variants paired with their color id. They insert
 * colors, variants and their links, and delete all color data, and each can run inside a
 * Transacter transaction.
 */
package io.invideo.shared.database.cache

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface ColorEntityQueries : Transacter {
  fun selectAllColors(): Query<ColorEntity>

  fun <T : Any> selectAllColors(mapper: (
    id: String,
    baseColor: String
  ) -> T): Query<T>

  fun selectAllVariantsWithColorId(): Query<SelectAllVariantsWithColorId>

  fun <T : Any> selectAllVariantsWithColorId(mapper: (id: String, color: String,
      colorId: String) -> T): Query<T>

  fun insertColor(colorEntity: ColorEntity)

  fun insertVariant(variantEntity: ColorVariantEntity)

  fun insertColorCrossRef(colorCrossRefEntity: ColorCrossRefEntity)

  fun deleteAllColorData()
}
