/*
 * Declares what the Apple Music use cases need from a data source: a flow of chart songs that may
 * emit more than once, and a one-shot paged search. Each use case forwards to exactly one of these
 * methods.
 */
package io.invideo.shared.features.appleMusic.domain

import com.github.michaelbull.result.Result
import io.invideo.shared.features.appleMusic.domain.data.AppleMusic
import io.invideo.shared.features.appleMusic.domain.data.AppleMusicResponse
import kotlinx.coroutines.flow.Flow

interface IAppleMusicRepository {
    /**
     * The most played songs of the chart, cached songs first while the network answers.
     */
    fun fetchMostRecentSong(): Flow<Result<List<AppleMusic>, Throwable>>

    /**
     * One page of songs matching [searchParam], starting at item [offset].
     */
    suspend fun searchSongs(searchParam: String, offset: Long, limit: Long): AppleMusicResponse
}
