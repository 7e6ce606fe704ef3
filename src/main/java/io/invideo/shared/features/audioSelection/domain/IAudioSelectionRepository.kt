/*
 * Defines the data source contract for audio selection: categories come as a Flow of
 * success-or-error Results keyed by a cache key, while audio entries are fetched per call as a
 * plain list by offset and limit.
 */
package io.invideo.shared.features.audioSelection.domain

import com.github.michaelbull.result.Result
import io.invideo.shared.features.audioSelection.domain.data.AudioCategoriesDTO
import io.invideo.shared.features.audioSelection.domain.data.InVideoAudioInfo
import kotlinx.coroutines.flow.Flow

interface IAudioSelectionRepository {
    fun fetchAudioCategories(cacheKey: String): Flow<Result<List<AudioCategoriesDTO>,Throwable>>
    suspend fun fetchInVideoAudioList(
        offset: Int,
        limit: Int,
        categoryId: Int?,
        cacheKey: String
    ): List<InVideoAudioInfo>
    fun clearInVideoAudioListCacheMemory()
}
