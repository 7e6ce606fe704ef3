/*
 * Suspending contract that the use cases call to load the collection, a track's play URL, a
 * waveform and pages of tracks.
 */
package io.invideo.shared.features.epidemicAPI.domain

import io.invideo.shared.features.epidemicAPI.data.sources.remote.EpidemicTrackResponseDto
import io.invideo.shared.features.epidemicAPI.domain.data.MusicCollection
import io.invideo.shared.features.epidemicAPI.domain.data.PlayMusicModel
import io.invideo.shared.features.epidemicAPI.domain.data.Waveform

interface IEpidemicMusicRepository {
    suspend fun fetchCollection(): MusicCollection
    suspend fun fetchPlayUrl(trackId: String): PlayMusicModel
    suspend fun fetchWaveform(waveformUrl: String): Waveform
    /**
     * Returns the remote-layer DTO itself, not a domain model as the other three methods do.
     */
    suspend fun fetchTracks(currentKey: String): EpidemicTrackResponseDto
}
