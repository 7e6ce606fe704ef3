/*
 * Serves font categories, font lists, font search results and recently used fonts to the domain
 * layer. Category and font lists come from NetworkBoundCollectionResource subclasses whose hooks
 * join the local cache and the remote source, and their entity results are then mapped into domain
 * models. Search goes to the network only, and recent fonts go to the local source only.
 */
package io.invideo.shared.features.font.data

import co.touchlab.kermit.Logger
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.runCatching
import io.invideo.arch.core.data.NetworkBoundCollectionResource
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.database.cache.FontCategoryEntity
import io.invideo.shared.database.cache.FontEntity
import io.invideo.shared.features.font.data.sources.local.FontLocalDataSource
import io.invideo.shared.features.font.data.sources.remote.FontCategoryResponseDto
import io.invideo.shared.features.font.data.sources.remote.FontListResponseDto
import io.invideo.shared.features.font.data.sources.remote.FontRemoteDataSource
import io.invideo.shared.features.font.data.sources.remote.toFontCategory
import io.invideo.shared.features.font.data.sources.remote.toFontCategoryEntity
import io.invideo.shared.features.font.data.sources.remote.toFontEntity
import io.invideo.shared.features.font.data.sources.remote.toFonts
import io.invideo.shared.features.font.domain.IFontRepository
import io.invideo.shared.features.font.domain.data.FontCategory
import io.invideo.shared.features.font.domain.data.FontList
import io.invideo.shared.libs.fontservice.data.sources.remote.toFont
import io.invideo.shared.libs.fontservice.domain.data.Font
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

/**
 * The dispatchers, crash reporter and logger are only handed on to the resource base class; the
 * repository holds no state of its own beyond its collaborators.
 */
class FontRepository(
    private val fontLocalDataSource: FontLocalDataSource,
    private val fontRemoteDataSource: FontRemoteDataSource,
    private val appDispatchers: AppDispatchers,
    private val crashReporter: CrashReporter,
    private val logger: Logger
) : IFontRepository {

    override fun getFontCategories(): Flow<Result<List<FontCategory>, Throwable>> {
        return object :
            NetworkBoundCollectionResource<FontCategoryResponseDto, FontCategoryEntity>(
                appDispatchers,
                crashReporter,
                logger
            ) {
            /**
             * Takes entity collections of the type that processResponse returns and stores them in
             * the category cache.
             */
            override suspend fun saveCallResult(item: Collection<FontCategoryEntity>) =
                fontLocalDataSource.addFontCategories(item)

            /**
             * Returns true for every cached state, null included, so cached categories never stop
             * a fetch.
             */
            override suspend fun shouldFetch(data: Collection<FontCategoryEntity>?) = true

            /**
             * Passes the local source's flow through as it is, whereas getFonts wraps a single
             * read in a one-shot flow.
             */
            override fun loadFromDb(): Flow<List<FontCategoryEntity>> =
                fontLocalDataSource.getFontCategories()

            override suspend fun processResponse(response: FontCategoryResponseDto) =
                response.toFontCategoryEntity()

            override suspend fun loadFromNetwork() =
                fontRemoteDataSource.getFontCategories()
        }
            .asFlow()
            .map { result ->
                when (result) {
                    is Ok -> Ok(result.value.map { entity -> entity.toFontCategory() })
                    is Err -> result
                }
            }
    }

    override fun getFonts(categoryId: String?): Flow<Result<FontList, Throwable>> {
        // Fonts without a category are cached under the "all" category
        val dbCategoryId = categoryId ?: ALL_CATEGORY_ID
        return object :
            NetworkBoundCollectionResource<FontListResponseDto, FontEntity>(
                appDispatchers,
                crashReporter,
                logger
            ) {
            override suspend fun saveCallResult(item: Collection<FontEntity>) =
                fontLocalDataSource.addFonts(dbCategoryId, item.toList())

            override suspend fun shouldFetch(data: Collection<FontEntity>?): Boolean = true

            override fun loadFromDb(): Flow<List<FontEntity>> {
                // Emits exactly one list, read when the flow is collected, and does not watch for
                // later writes.
                return flow { emit(fontLocalDataSource.getFont(dbCategoryId)) }
            }

            override suspend fun processResponse(response: FontListResponseDto): List<FontEntity> =
                response.toFontEntity()

            override suspend fun loadFromNetwork() =
                fontRemoteDataSource.getFonts(categoryId)
        }
            .asFlow()
            .map { result ->
                when (result) {
                    is Ok -> Ok(result.value.toFonts())
                    is Err -> result
                }
            }
    }

    /**
     * Search results skip the cache, and exceptions from searchFonts reach the caller as thrown
     * errors, not as Err.
     */
    override suspend fun getFonts(searchParam: String): List<Font> =
        fontRemoteDataSource.searchFonts(searchParam)
            .fonts.map { font -> font.toFont() }

    override fun getRecentFonts(): Flow<Result<FontList, Throwable>> {
        return fontLocalDataSource.getRecentFonts().map { fontList ->
            Result.runCatching { fontList }
        }
    }

    override suspend fun addRecentFont(font: Font, selectedTime: Long) {
        fontLocalDataSource.addRecentFont(font, selectedTime)
    }

    override suspend fun clearRecentFonts() {
        fontLocalDataSource.clearRecentFonts()
    }

    /**
     * Hands back the local count flow without any Result wrapping, unlike getRecentFonts.
     */
    override fun getRecentFontsCount(): Flow<Long> {
        return fontLocalDataSource.getRecentFontsCount()
    }

    companion object {
        /**
         * This key for fonts requested without a category goes only to the local source, never to
         * the remote one.
         */
        const val ALL_CATEGORY_ID = "All_Category"
    }
}
