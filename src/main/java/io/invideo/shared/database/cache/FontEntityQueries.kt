package io.invideo.shared.database.cache

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

public interface FontEntityQueries : Transacter {
  public fun <T : Any> selectAll(mapper: (
    id: String,
    path: String,
    family: String,
    familyPreviewUrl: String?,
    categoryId: String,
    subFamily: String,
    isPro: Boolean
  ) -> T): Query<T>

  public fun selectAll(): Query<FontEntity>

  public fun <T : Any> selectAllCategories(mapper: (id: String, name: String) -> T): Query<T>

  public fun selectAllCategories(): Query<FontCategoryEntity>

  public fun <T : Any> selectFontsByCategoryId(categoryId: String, mapper: (
    id: String,
    path: String,
    family: String,
    familyPreviewUrl: String?,
    categoryId_: String,
    subFamily: String,
    isPro: Boolean
  ) -> T): Query<T>

  public fun selectFontsByCategoryId(categoryId: String): Query<FontEntity>

  public fun <T : Any> getFont(id: String, mapper: (
    id: String,
    path: String,
    family: String,
    familyPreviewUrl: String?,
    categoryId: String,
    subFamily: String,
    isPro: Boolean
  ) -> T): Query<T>

  public fun getFont(id: String): Query<FontEntity>

  public fun insertCategory(entity: FontCategoryEntity)

  public fun insertCategoryFontCrossRef(entity: CategoryFontCrossRefEntity)

  public fun insertFont(entity: FontEntity)

  public fun clearFonts()

  public fun clearCategoryFontCrossRefEntity()

  public fun clearFontCategory()
}
