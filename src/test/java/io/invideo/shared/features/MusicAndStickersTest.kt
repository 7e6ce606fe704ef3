/*
 * Runs the shared music, sticker and login features against a LocalServer and the real Koin graph.
 * Each test builds a view model through its create function, starts a load, waits on viewStateFlow
 * until a Success or Failure state arrives, or collects a set number of paged items with
 * awaitItems. It then checks the view state against the server's request log and the cache
 * database. Accounts and tokens come from the server, and logIn stores one as the current auth
 * token. Koin is stopped after each test.
 */
package io.invideo.shared.features

import io.invideo.localserver.LocalServer
import io.invideo.shared.database.cache.CacheDatabase
import io.invideo.shared.feature.sticker.di.createStickerVM
import io.invideo.shared.feature.sticker.domain.StickerListUseCase
import io.invideo.shared.feature.sticker.domain.data.toStickerFileModel
import io.invideo.shared.features.auth.di.createEmailLoginVM
import io.invideo.shared.features.auth.domain.LogoutUseCase
import io.invideo.shared.features.auth.presentation.EmailLoginViewModel
import io.invideo.shared.features.appleMusic.di.createAppleMusicRecentVM
import io.invideo.shared.features.appleMusic.di.createAppleMusicSearchSongVM
import io.invideo.shared.features.appleMusic.presentation.AppleMusicRecentSongViewModel
import io.invideo.shared.features.audioSelection.di.createAudioSelectionVM
import io.invideo.shared.features.audioSelection.presentation.AudioSelectionViewModel
import io.invideo.shared.features.epidemicAPI.di.createEpidemicCollectionVM
import io.invideo.shared.features.epidemicAPI.di.createEpidemicPlayUrlVM
import io.invideo.shared.features.epidemicAPI.di.createEpidemicWaveformVM
import io.invideo.shared.features.epidemicAPI.data.EpidemicCredentialsPreferences
import io.invideo.shared.features.epidemicAPI.presentation.EpidemicCollectionViewModel
import io.invideo.shared.features.epidemicAPI.presentation.EpidemicPlayUrlViewModel
import io.invideo.shared.features.epidemicAPI.presentation.EpidemicWaveformViewModel
import io.invideo.shared.libs.session.CredentialsPreferences
import io.invideo.shared.libs.timelineinteraction.data.MediaSize
import io.invideo.shared.libs.timelineinteraction.data.MediaType
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MusicAndStickersTest {

    private lateinit var server: LocalServer

    @Before
    fun setUp() {
        // ensureStarted gives the server whose address, accounts and request log the tests read.
        server = LocalServer.ensureStarted()
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * A getter, so each access resolves the database from the Koin context running now, not from
     * one stopped after an earlier test.
     */
    private val cacheDatabase get() = GlobalContext.get().get<CacheDatabase>()

    private fun logIn() = runBlocking {
        // nanoTime makes each email unique, so accounts added by earlier tests cannot clash.
        val account = server.addAccount("dee.${System.nanoTime()}@example.com", "Dee Quinn", "secret1")
        // The server's token for the new account becomes the signed-in user's auth token.
        GlobalContext.get().get<CredentialsPreferences>().setAuthToken(server.tokenFor(account))
        account
    }

    @Test
    fun stockMusicGenresAndAGenresTracksPageByPage() {
        val viewModel = createAudioSelectionVM()
        val categories = viewModel.viewStateFlow
            .await { it is AudioSelectionViewModel.AudioCategoriesListViewState.Success }
            as AudioSelectionViewModel.AudioCategoriesListViewState.Success
        assertEquals(listOf("Pop", "Rock", "Jazz"), categories.audioCategoriesResponseDTO.map { it.name })

        val pop = categories.audioCategoriesResponseDTO.first().categoryId.toInt()
        // The genre's id picks the first page of that genre's tracks; three items are collected.
        val tracks = viewModel.getPagerData(pop).pagingData.awaitItems(3)
        assertEquals(listOf("Summer Lights", "City Run", "Paper Hearts"), tracks.map { it.name })
        // Track audio links point at the local server.
        assertTrue(tracks.first().audioUrl.startsWith(server.address))
        // Exactly one cached page is stored, under the query text of offset 0, limit 25 and this
        // genre.
        assertEquals(1L, cacheDatabase.inVideoAudioListEntityQueries.selectValue("&offset=0&limit=25&categoryId=$pop").executeAsList().size.toLong())
    }

    @Test
    fun epidemicCollectionsPlayUrlAndWaveformWithTheUsersPartnerToken() {
        val account = logIn()
        val collections = createEpidemicCollectionVM().run {
            fetchCollection()
            viewStateFlow.await { it is EpidemicCollectionViewModel.EpidemicCollectionViewState.Success }
        } as EpidemicCollectionViewModel.EpidemicCollectionViewState.Success
        val collectionOfTracks = collections.epidemicAudioEntity.collectionOfTracks
        assertEquals(listOf("Trending", "Cooking", "Chill Evenings"), collectionOfTracks.map { it.name })
        val track = collectionOfTracks.first().listOfTracks[1]
        assertEquals("Night Drive", track.title)
        // The collections were fetched after a user token was generated for this account's id.
        assertTrue(server.requests.any { it.path.endsWith("generate-epidemic-user-token") && it.query["user_id"] == account.accountId.toString() })

        val playUrl = createEpidemicPlayUrlVM().run {
            fetchPlayUrl(track.id)
            viewStateFlow.await { it is EpidemicPlayUrlViewModel.EpidemicPlayUrlViewState.Success }
        } as EpidemicPlayUrlViewModel.EpidemicPlayUrlViewState.Success
        assertEquals("${server.address}/files/audio/tone-c.wav", playUrl.playMusicModel.url)
        assertEquals(track.id, playUrl.playMusicModel.id)

        val waveform = createEpidemicWaveformVM().run {
            fetchWaveform(track.waveformUrl)
            viewStateFlow.await { it is EpidemicWaveformViewModel.EpidemicWaveformViewState.Success }
        } as EpidemicWaveformViewModel.EpidemicWaveformViewState.Success
        assertEquals(32, waveform.waveform.data.size)
        // filteredData keeps the samples at even indices: of 32 points, indices 0, 2, … 30, which
        // is 16 values.
        assertEquals(waveform.waveform.data.filterIndexed { index, _ -> index % 2 == 0 }, waveform.waveform.filteredData)
    }

    @Test
    fun afterALogOutTheNextAccountsPartnerRequestsCarryItsOwnToken() {
        // Two accounts in a row, each logged in by email and then logged out, so the second run
        // shows a token from the first is not carried over.
        for (name in listOf("eve", "fay")) {
            val account = server.addAccount("$name.${System.nanoTime()}@example.com", name, "secret1")
            createEmailLoginVM().run {
                login(EmailLoginViewModel.EmailLoginData(account.email, "secret1"))
                viewStateFlow.await { it is EmailLoginViewModel.ViewState.Success }
            }
            createEpidemicCollectionVM().run {
                fetchCollection()
                viewStateFlow.await { it is EpidemicCollectionViewModel.EpidemicCollectionViewState.Success }
            }
            // The last partner request must authorise as the account that is logged in now.
            assertEquals(account, server.authorise(server.requests.last { it.path.startsWith("/epidemicApi/") }))
            runBlocking { GlobalContext.get().get<LogoutUseCase>()(Unit) }
        }
    }

    @Test
    fun epidemicCollectionsFailWithoutASignedInUser() {
        runBlocking {
            // With both the auth token and the partner user token removed, fetching collections
            // must end in Failure.
            GlobalContext.get().get<CredentialsPreferences>().removeAuthToken()
            GlobalContext.get().get<EpidemicCredentialsPreferences>().removeUserToken()
        }
        createEpidemicCollectionVM().run {
            fetchCollection()
            viewStateFlow.await { it is EpidemicCollectionViewModel.EpidemicCollectionViewState.Failure }
        }
    }

    @Test
    fun appleMusicChartIsCachedAndSearchPagesThroughMatches() {
        val chart = createAppleMusicRecentVM().run {
            loadMusic()
            viewStateFlow.await { it is AppleMusicRecentSongViewModel.ViewState.Success }
        } as AppleMusicRecentSongViewModel.ViewState.Success
        assertEquals(listOf("Slow River", "Golden Hour", "Run Home"), chart.appleMusic.map { it.name })
        assertEquals("${server.address}/files/appleMusic/artwork-64x64.png", chart.appleMusic.first().coverPhotoUrl)
        // Loading the chart stores its three songs in the cache database.
        assertEquals(3, cacheDatabase.appleMusicEntityQueries.selectAll().executeAsList().size)

        // The search for "gold" must page through to three matches.
        val found = createAppleMusicSearchSongVM().searchSongs("gold").pagingData.awaitItems(3)
        assertEquals(listOf("Golden Hour", "Golden Days", "Gold Dust"), found.map { it.name })
    }

    @Test
    fun stickerSearchTurnsAGifIntoVisualMedia() {
        val viewModel = createStickerVM()
        val stickers = viewModel.getPagerData("heart").pagingData.awaitItems(2)
        assertEquals(listOf("Red Heart", "Heart Eyes"), stickers.map { it.title })
        // The search request carries the configured api_key query parameter.
        assertTrue(server.requests.any { it.path == "/sticker/search" && it.query["api_key"] == "GIPHY_APP_KEY_PLACEHOLDER" })
        // The result is cached under a key that contains the search path and its query.
        assertTrue(cacheDatabase.stickersEntityQueries.selectAll().executeAsList().any { it.key.contains("/sticker/search?") })

        val media = stickers.first().toStickerFileModel()
        assertEquals("${server.address}/files/stickers/s-heart.gif", media.path)
        assertEquals(MediaType.GIF, media.mediaType)
        // Converting a sticker makes a GIF media entry with its file link on the local server and
        // a 200 × 200 size.
        assertEquals(MediaSize(200.0, 200.0), media.mediaSize)
    }

    @Test
    fun stickerSearchSendsTextWithAnAmpersandAsOneQuery() {
        // Calls the use case directly; the server must receive "rock & roll" as one q value, not
        // split at the ampersand into another parameter.
        runBlocking { GlobalContext.get().get<StickerListUseCase>()(StickerListUseCase.Param(0, 25, "rock & roll")) }
        assertEquals("rock & roll", server.requests.last { it.path == "/sticker/search" }.query["q"])
    }
}
