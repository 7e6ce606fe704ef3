package io.invideo.shared.features.epidemicAPI.data.mapper

import io.invideo.shared.features.epidemicAPI.data.ProFlagGenerator
import io.invideo.shared.features.epidemicAPI.data.sources.remote.GenreDto
import io.invideo.shared.features.epidemicAPI.data.sources.remote.ImageDto
import io.invideo.shared.features.epidemicAPI.data.sources.remote.MoodDto
import io.invideo.shared.features.epidemicAPI.data.sources.remote.MusicCollectionResponseDto
import io.invideo.shared.features.epidemicAPI.data.sources.remote.MusicPlayUrlDto
import io.invideo.shared.features.epidemicAPI.data.sources.remote.TrackDto
import io.invideo.shared.features.epidemicAPI.data.sources.remote.WaveformDto
import io.invideo.shared.features.epidemicAPI.domain.data.CollectionOfTracks
import io.invideo.shared.features.epidemicAPI.domain.data.Genre
import io.invideo.shared.features.epidemicAPI.domain.data.Images
import io.invideo.shared.features.epidemicAPI.domain.data.Mood
import io.invideo.shared.features.epidemicAPI.domain.data.MusicCollection
import io.invideo.shared.features.epidemicAPI.domain.data.PlayMusicModel
import io.invideo.shared.features.epidemicAPI.domain.data.Track
import io.invideo.shared.features.epidemicAPI.domain.data.Waveform
import java.util.Locale

private const val TRENDING = "Now Trending"

// Display names for collections, keyed by the lowercased remote collection name
private val namesMap = mapOf(
    TRENDING to "Trending",
    "Street Food" to "Cooking",
    "Badass Ads" to "Ads",
    "Action Gaming" to "Gaming",
    "Empowering Moments" to "Motivational",
).mapKeys {
    // Keys are lowercased with the root locale so lookups match regardless of case or device
    // locale.
    it.key.lowercase(Locale.ROOT)
}

internal fun MusicCollectionResponseDto.toMusicCollection(): MusicCollection {
    // A new generator per response; because it is seeded, flags still match across calls.
    val proFlagGenerator = ProFlagGenerator()

    val collectionOfTracksList = collections.map {
        CollectionOfTracks(
            name = namesMap[it.name.lowercase(Locale.ROOT)] ?: it.name,
            id = it.id,
            listOfTracks = it.tracks.map { it.toTrack(proFlagGenerator) },
        )
    }

    return MusicCollection(collectionOfTracksList)
}

/**
 * isPro is not read from the DTO; it comes from the track id's hash, so roughly half of tracks are
 * flagged.
 */
internal fun TrackDto.toTrack(proFlagGenerator: ProFlagGenerator) = Track(
    isPro = proFlagGenerator.getProFlag(this.id.hashCode()),
    name = this.title,
    id = this.id,
    length = this.length,
    genres = this.genres.map { it.toGenre() },
    moods = this.moods.map { it.toMood() },
    mainArtists = this.mainArtists,
    featuredArtists = this.featuredArtists,
    images = this.images.toImage(),
    waveformUrl = this.waveformUrl,
)

internal fun GenreDto.toGenre() = Genre(
    name = this.name,
    id = this.id,
)

internal fun MoodDto.toMood() = Mood(
    name = this.name,
    id = this.id,
)

internal fun ImageDto.toImage() = Images(
    default = this.default,
    sizeS = this.sizeS,
    sizeXS = this.sizeXS,
    sizeL = this.sizeL,
    sizeM = this.sizeM,
)

/**
 * Attaches the requested trackId so the returned URL can be matched to its track.
 */
internal fun MusicPlayUrlDto.toPlayUrlWithId(
    trackId: String,
) = PlayMusicModel(
    expires = this.expires,
    url = this.url,
    id = trackId,
)

internal fun WaveformDto.toWaveform(): Waveform {
    // Keeps the values at even indices: data [3, -2, 5, -4] gives [3, 5]; an odd-length list keeps
    // its last value, and an empty one gives empty.
    val positivePeak = run {
        data.filterIndexed { index, _ -> index % 2 == 0 }
    }

    return Waveform(
        sampleRate = this.sampleRate,
        samplesPerPixel = this.samplesPerPixel,
        bits = this.bits,
        length = this.length,
        data = this.data,
        filteredData = positivePeak,
    )
}
