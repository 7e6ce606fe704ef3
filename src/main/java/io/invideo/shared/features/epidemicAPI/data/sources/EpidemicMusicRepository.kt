/*
 * Implements the domain music repository by fetching from two remote sources and converting each
 * response through the DTO mappers. Collections and play URLs come from the main remote source,
 * and waveforms come from a separate source addressed by URL. fetchCollection, fetchPlayUrl and
 * fetchWaveform each make one request followed by one mapping, with no caching here.
 */
package io.invideo.shared.features.epidemicAPI.data.sources

import io.invideo.shared.features.epidemicAPI.data.mapper.toMusicCollection
import io.invideo.shared.features.epidemicAPI.data.mapper.toPlayUrlWithId
import io.invideo.shared.features.epidemicAPI.data.mapper.toWaveform
import io.invideo.shared.features.epidemicAPI.data.sources.remote.EpidemicRemoteDataSource
import io.invideo.shared.features.epidemicAPI.data.sources.remote.EpidemicTrackResponseDto
import io.invideo.shared.features.epidemicAPI.data.sources.remote.EpidemicWaveformRemoteDataSource
import io.invideo.shared.features.epidemicAPI.domain.IEpidemicMusicRepository
import io.invideo.shared.features.epidemicAPI.domain.data.MusicCollection
import io.invideo.shared.features.epidemicAPI.domain.data.PlayMusicModel
import io.invideo.shared.features.epidemicAPI.domain.data.Waveform

internal class EpidemicMusicRepository(
    private val remoteDataSource: EpidemicRemoteDataSource,
    private val waveformRemoteDataSource: EpidemicWaveformRemoteDataSource,
) : IEpidemicMusicRepository {
    override suspend fun fetchCollection(): MusicCollection {
        val tracksResponse = remoteDataSource.getMusicCollection()

        return tracksResponse.toMusicCollection()
    }

    /**
     * The trackId goes both to the request and to the mapper, which stores it as the result's id.
     */
    override suspend fun fetchPlayUrl(trackId: String): PlayMusicModel {
        val pathResponse = remoteDataSource.getPlayUrl(trackId)

        return pathResponse.toPlayUrlWithId(trackId)
    }

    /**
     * Expects a waveform URL, like the one in Track.waveformUrl, rather than a track id. The
     * result carries both the raw and the even-index samples.
     */
    override suspend fun fetchWaveform(waveformUrl: String): Waveform {
        val waveformResponse = waveformRemoteDataSource.getWaveform(waveformUrl)

        return waveformResponse.toWaveform()
    }

    override suspend fun fetchTracks(currentKey: String): EpidemicTrackResponseDto {
        TODO("Not yet implemented")
    }
}
