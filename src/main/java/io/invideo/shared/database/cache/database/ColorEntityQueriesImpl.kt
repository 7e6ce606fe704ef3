/*
 * Runs the color cache's SQL through the driver: two read queries and four writes over
 * ColorEntity, ColorVariantEntity and the ColorCrossRefEntity junction. Each read builds a Query
 * that shares a copy-on-write listener list with the writes. After a write executes, it calls
 * notifyQueries on the lists whose results it can change, so live queries re-run. Each mapper-less
 * overload passes a constructor to its generic twin.
 */
package io.invideo.shared.database.cache.database

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

import io.invideo.shared.database.cache.ColorCrossRefEntity
import io.invideo.shared.database.cache.ColorEntity
import io.invideo.shared.database.cache.ColorEntityQueries
import io.invideo.shared.database.cache.ColorVariantEntity
import io.invideo.shared.database.cache.SelectAllVariantsWithColorId

internal class ColorEntityQueriesImpl(
  private val database: CacheDatabaseImpl,
  private val driver: SqlDriver,
) : TransacterImpl(driver), ColorEntityQueries {
  /**
   * Listeners of queries built by selectAllColors; only writes that touch ColorEntity notify this
   * list.
   */
  internal val selectAllColors: MutableList<Query<*>> = copyOnWriteList()

  internal val selectAllVariantsWithColorId: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Each cursor row goes to the mapper by column index; the !! throws if either column is NULL.
   */
  public override fun <T : Any> selectAllColors(mapper: (id: String, baseColor: String) -> T): Query<T>
      = Query(-1_544_472_669, selectAllColors, driver, "ColorEntity.sq", "selectAllColors", "SELECT * FROM ColorEntity") { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!
    )
  }

  public override fun selectAllColors(): Query<ColorEntity> = selectAllColors { id, baseColor ->
    ColorEntity(
      id,
      baseColor
    )
  }

  /**
   * Yields one row per junction row whose variantId matches a variant id; junction rows with no
   * matching variant are dropped, and the junction's colorId is the third column.
   */
  public override fun <T : Any> selectAllVariantsWithColorId(mapper: (id: String, color: String,
      colorId: String) -> T): Query<T> = Query(-1_847_731_337, selectAllVariantsWithColorId,
      driver, "ColorEntity.sq", "selectAllVariantsWithColorId",
      """
      |SELECT ColorVariantEntity.*, _junction.colorId
      |FROM ColorCrossRefEntity AS _junction JOIN ColorVariantEntity ON _junction.variantId = ColorVariantEntity.id
      """.trimMargin()) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!
    )
  }

  public override fun selectAllVariantsWithColorId(): Query<SelectAllVariantsWithColorId> =
      selectAllVariantsWithColorId { id, color, colorId ->
    SelectAllVariantsWithColorId(
      id,
      color,
      colorId
    )
  }

  /**
   * INSERT OR REPLACE overwrites a row whose key conflicts instead of failing, and the two binds
   * follow the table's column order.
   */
  public override fun insertColor(entity: ColorEntity): Unit {
    driver.execute(-2_085_246_472, """
        |INSERT OR REPLACE INTO ColorEntity
        |VALUES (?, ?)
        """.trimMargin(), 2) {
          bindString(1, entity.id)
          bindString(2, entity.baseColor)
        }
    notifyQueries(-2_085_246_472) { database.colorEntityQueries.selectAllColors }
  }

  public override fun insertVariant(entity: ColorVariantEntity): Unit {
    driver.execute(1_115_109_850, """
        |INSERT OR REPLACE INTO ColorVariantEntity
        |VALUES (?, ?)
        """.trimMargin(), 2) {
          bindString(1, entity.id)
          bindString(2, entity.color)
        }
    notifyQueries(1_115_109_850) { database.colorEntityQueries.selectAllVariantsWithColorId }
  }

  /**
   * Changes to the junction alter the join's result, so this write notifies the variant query
   * rather than the color query.
   */
  public override fun insertColorCrossRef(entity: ColorCrossRefEntity): Unit {
    driver.execute(1_353_799_243, """
        |INSERT OR REPLACE INTO ColorCrossRefEntity
        |VALUES (?, ?)
        """.trimMargin(), 2) {
          bindString(1, entity.colorId)
          bindString(2, entity.variantId)
        }
    notifyQueries(1_353_799_243) { database.colorEntityQueries.selectAllVariantsWithColorId }
  }

  /**
   * The three deletes run one after another, and a single notify then wakes both lists, whose
   * queries re-run and return no rows.
   */
  public override fun deleteAllColorData(): Unit {
    driver.execute(-183_411_142, """DELETE FROM ColorCrossRefEntity""", 0)
    driver.execute(-183_411_141, """DELETE FROM ColorEntity""", 0)
    driver.execute(-183_411_140, """DELETE FROM ColorVariantEntity""", 0)
    notifyQueries(-1_524_211_511) { database.colorEntityQueries.selectAllVariantsWithColorId +
        database.colorEntityQueries.selectAllColors }
  }
}
