/*
 * Runs the SQL for recently used fonts, which are kept in two tables: the font details, and
 * selection rows that record when each font id was picked. Listing joins the two tables and orders
 * by selection time, while counting and trimming work on the font table. Each write notifies only
 * the reads whose results it can change. A font is listed only once insertRecentFontSelectionRef
 * has recorded a selection row for it next to its insertRecentFont row.
 */
package io.invideo.shared.database.persistent.database

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import io.invideo.shared.database.persistent.RecentFontEntity
import io.invideo.shared.database.persistent.RecentFontEntityQueries
import io.invideo.shared.database.persistent.RecentFontSelectionRefEntity

internal class RecentFontEntityQueriesImpl(
  private val database: PersistentDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), RecentFontEntityQueries {
  internal val selectRecentFonts: MutableList<Query<*>> = copyOnWriteList()

  internal val selectRowCount: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Most recently selected first; the order comes from the selection rows.
   */
  override fun <T : Any> selectRecentFonts(mapper: (
    id: String,
    path: String,
    family: String,
    familyPreviewUrl: String?,
    subFamily: String,
    isPro: Boolean
  ) -> T): Query<T> = Query(-1_005_218_834, selectRecentFonts, driver, "RecentFontEntity.sq",
      "selectRecentFonts", """
  |SELECT RecentFontEntity.*
  |FROM RecentFontSelectionRefEntity AS _ref JOIN RecentFontEntity ON _ref.id = RecentFontEntity.id
  |ORDER BY _ref.selectedTime DESC
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4)!!,
      cursor.getLong(5)!! == 1L
    )
  }

  override fun selectRecentFonts(): Query<RecentFontEntity> = selectRecentFonts { id, path, family,
      familyPreviewUrl, subFamily, isPro ->
    RecentFontEntity(
      id,
      path,
      family,
      familyPreviewUrl,
      subFamily,
      isPro
    )
  }

  /**
   * Counts font rows, including fonts without a selection row, which selectRecentFonts leaves out;
   * so the count and the listing can differ.
   */
  override fun selectRowCount(): Query<Long> = Query(1_850_114_930, selectRowCount, driver,
      "RecentFontEntity.sq", "selectRowCount", "SELECT COUNT(*) FROM RecentFontEntity") { cursor ->
    cursor.getLong(0)!!
  }

  override fun insertRecentFont(entity: RecentFontEntity) {
    driver.execute(-741_507_210, """
    |INSERT OR REPLACE INTO RecentFontEntity
    |VALUES (?, ?, ?, ?, ?, ?)
    """.trimMargin(), 6) {
      bindString(1, entity.id)
      bindString(2, entity.path)
      bindString(3, entity.family)
      bindString(4, entity.familyPreviewUrl)
      bindString(5, entity.subFamily)
      // Stores isPro as 1 or 0, and the read side turns only 1 back into true.
      bindLong(6, if (entity.isPro) 1L else 0L)
    }
    notifyQueries(-741_507_210) { database.recentFontEntityQueries.selectRecentFonts +
        database.recentFontEntityQueries.selectRowCount }
  }

  override fun insertRecentFontSelectionRef(entity: RecentFontSelectionRefEntity) {
    driver.execute(606_237_482, """
    |INSERT OR REPLACE INTO RecentFontSelectionRefEntity
    |VALUES (?, ?)
    """.trimMargin(), 2) {
      bindString(1, entity.id)
      bindLong(2, entity.selectedTime)
    }
    // Notifies only the listing, because the count reads RecentFontEntity, which this statement
    // never touches.
    notifyQueries(606_237_482) { database.recentFontEntityQueries.selectRecentFonts }
  }

  /**
   * Deletes the fonts selected longest ago; their selection rows go with them (ON DELETE CASCADE).
   */
  override fun deleteLeastUsedFont(limit: Long) {
    // Picks the fonts to delete from the selection rows, oldest first. For example, with times
    // 100, 200, 300 and limit 1, the font selected at 100 goes. A font with no selection row is
    // never picked.
    driver.execute(-1_429_660_375, """
    |DELETE FROM RecentFontEntity
    |WHERE id IN (SELECT id FROM RecentFontSelectionRefEntity ORDER BY selectedTime ASC LIMIT ?)
    """.trimMargin(), 1) {
      bindLong(1, limit)
    }
    notifyQueries(-1_429_660_375) { database.recentFontEntityQueries.selectRecentFonts +
        database.recentFontEntityQueries.selectRowCount }
  }

  override fun deleteRecentFontData() {
    driver.execute(392_880_617, """DELETE FROM RecentFontEntity""", 0)
    notifyQueries(392_880_617) { database.recentFontEntityQueries.selectRecentFonts +
        database.recentFontEntityQueries.selectRowCount }
  }
}
