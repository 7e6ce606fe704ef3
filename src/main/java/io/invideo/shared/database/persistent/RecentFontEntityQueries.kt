/*
 * Declares access to recently used fonts; font details and their selection times go in through the
 * separate inserts insertRecentFont and insertRecentFontSelectionRef, while reads return
 * RecentFontEntity, which has no time.
 */
package io.invideo.shared.database.persistent

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface RecentFontEntityQueries : Transacter {
  fun <T : Any> selectRecentFonts(mapper: (
    id: String,
    path: String,
    family: String,
    familyPreviewUrl: String?,
    subFamily: String,
    isPro: Boolean
  ) -> T): Query<T>

  fun selectRecentFonts(): Query<RecentFontEntity>

  fun selectRowCount(): Query<Long>

  fun insertRecentFont(entity: RecentFontEntity): Unit

  fun insertRecentFontSelectionRef(entity: RecentFontSelectionRefEntity): Unit

  fun deleteLeastUsedFont(limit: Long): Unit

  fun deleteRecentFontData(): Unit
}
