/*
 * Declares the font data source behind the font use cases: category and font lists as
 * Result-wrapped flows, a one-shot search, and recent-font tracking.
 */
package io.invideo.shared.features.font.domain

import com.github.michaelbull.result.Result
import io.invideo.shared.features.font.domain.data.FontCategory
import io.invideo.shared.features.font.domain.data.FontList
import io.invideo.shared.libs.fontservice.domain.data.Font
import kotlinx.coroutines.flow.Flow

interface IFontRepository {
    fun getFontCategories(): Flow<Result<List<FontCategory>, Throwable>>
    fun getFonts(categoryId: String?): Flow<Result<FontList, Throwable>>
    /**
     * A non-null String argument resolves to this overload rather than getFonts(String?), so
     * category lookups must pass a nullable value, as FontListUseCase does with takeIf.
     */
    suspend fun getFonts(searchParam: String): List<Font>
    fun getRecentFontsCount(): Flow<Long>
    suspend fun addRecentFont(font: Font, selectedTime: Long)
    suspend fun clearRecentFonts()
    fun getRecentFonts(): Flow<Result<FontList, Throwable>>
}
