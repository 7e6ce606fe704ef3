/*
 * Stores and reads cached categories, effects and their category links through a SqlDriver. The
 * two select methods build live Query objects that turn cursor rows into entities or into any type
 * a caller's mapper returns. Each select keeps its own list of active queries, and every insert or
 * delete passes the affected lists to notifyQueries so those queries reload. The isPro flag is
 * stored as a 0/1 long, and the resources map is stored as a string through the database's
 * effectEntityAdapter: it is encoded on insert and decoded on read.
 */
package io.invideo.shared.database.cache.database

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import io.invideo.shared.database.cache.CategoryEffectCrossRefEntity
import io.invideo.shared.database.cache.CategoryEffectsQueries
import io.invideo.shared.database.cache.CategoryEntity
import io.invideo.shared.database.cache.EffectEntity
import io.invideo.shared.database.cache.SelectAllEffectsWithCategoryId

internal class CategoryEffectsQueriesImpl(
  private val database: CacheDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), CategoryEffectsQueries {
  /**
   * Holds the live queries from selectAllCategories so that writes can notify them. A
   * copy-on-write list lets queries register while a notification is going through the list.
   */
  internal val selectAllCategories: MutableList<Query<*>> = copyOnWriteList()

  internal val selectAllEffectsWithCategoryId: MutableList<Query<*>> = copyOnWriteList()

  public override fun selectAllCategories(): Query<CategoryEntity> =
      selectAllCategories { id, name ->
    CategoryEntity(
      id,
      name
    )
  }

  /**
   * The mapper reads columns by position from SELECT *, so index 0 is id and index 1 is name. The
   * !! means a null column would throw instead of reaching the mapper.
   */
  public override fun <T : Any> selectAllCategories(mapper:
      (id: String, name: String) -> T): Query<T> = Query(
      1_009_393_425, selectAllCategories, driver, "CategoryEffects.sq", "selectAllCategories",
      "SELECT * FROM CategoryEntity"
  ) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!
    )
  }

  public override fun selectAllEffectsWithCategoryId(): Query<SelectAllEffectsWithCategoryId> =
      selectAllEffectsWithCategoryId { id, name, thumbnailUrl, effectKind,
      isPro, resources, categoryId ->
    SelectAllEffectsWithCategoryId(
      id,
      name,
      thumbnailUrl,
      effectKind,
      isPro,
      resources,
      categoryId
    )
  }

  /**
   * The inner join gives one row per link, so an effect in two categories appears twice and an
   * effect with no link is left out. categoryId comes after the six EffectEntity columns, at index
   * 6.
   */
  public override fun <T : Any> selectAllEffectsWithCategoryId(mapper: (
    id: String,
    name: String,
    thumbnailUrl: String,
    effectKind: String,
    isPro: Boolean,
    resources: Map<String, String>,
    categoryId: String
  ) -> T): Query<T> = Query(1_806_111_148, selectAllEffectsWithCategoryId, driver, "CategoryEffects.sq",
      "selectAllEffectsWithCategoryId", """
  |SELECT EffectEntity.*, _junction.categoryId
  |FROM CategoryEffectCrossRefEntity AS _junction JOIN EffectEntity ON _junction.effectId = EffectEntity.id
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getLong(4)!! == 1L,
      database.effectEntityAdapter.resourcesAdapter.decode(cursor.getString(5)!!),
      cursor.getString(6)!!
    )
  }

  /**
   * With INSERT OR REPLACE, a row that conflicts on a key replaces the stored row instead of
   * making the insert fail.
   */
  public override fun insertCategory(CategoryEntity: CategoryEntity) {
    driver.execute(-1_661_047_609, """
    |INSERT OR REPLACE INTO CategoryEntity
    |VALUES (?, ?)
    """.trimMargin(), 2) {
      bindString(1, CategoryEntity.id)
      bindString(2, CategoryEntity.name)
    }
    // Only the category list is notified here, since the effects join never reads CategoryEntity.
    notifyQueries(-1_661_047_609) { database.categoryEffectsQueries.selectAllCategories }
  }

  public override fun insertEffect(EffectEntity: EffectEntity) {
    driver.execute(296_601_498, """
    |INSERT OR REPLACE INTO EffectEntity
    |VALUES (?, ?, ?, ?, ?, ?)
    """.trimMargin(), 6) {
      bindString(1, EffectEntity.id)
      bindString(2, EffectEntity.name)
      bindString(3, EffectEntity.thumbnailUrl)
      bindString(4, EffectEntity.effectKind)
      // For example, isPro true is stored as 1L, and the select turns it back into true by
      // comparing the column with 1L.
      bindLong(5, if (EffectEntity.isPro) 1L else 0L)
      bindString(6,
          database.effectEntityAdapter.resourcesAdapter.encode(EffectEntity.resources))
    }
    notifyQueries(296_601_498) { database.categoryEffectsQueries.selectAllEffectsWithCategoryId }
  }

  public override fun insertCategoryEffectCrossRef(CategoryEffectCrossRefEntity: CategoryEffectCrossRefEntity) {
    driver.execute(1_420_922_251, """
    |INSERT OR REPLACE INTO CategoryEffectCrossRefEntity
    |VALUES (?, ?)
    """.trimMargin(), 2) {
      bindString(1, CategoryEffectCrossRefEntity.categoryId)
      bindString(2, CategoryEffectCrossRefEntity.effectId)
    }
    // The effects query is built from the links in its join, so adding a link refreshes it.
    notifyQueries(1_420_922_251) { database.categoryEffectsQueries.selectAllEffectsWithCategoryId }
  }

  public override fun deleteAllCategoryData() {
    driver.execute(-1_390_754_529, """DELETE FROM CategoryEffectCrossRefEntity""", 0, null)
    driver.execute(-1_390_754_528, """DELETE FROM CategoryEntity""", 0, null)
    driver.execute(-1_390_754_527, """DELETE FROM EffectEntity""", 0, null)
    // Both query lists are notified together after all three deletes, so each live query reloads
    // once and sees all three tables empty.
    notifyQueries(1_102_462_190) {
      database.categoryEffectsQueries.selectAllCategories +
          database.categoryEffectsQueries.selectAllEffectsWithCategoryId
    }
  }
}
