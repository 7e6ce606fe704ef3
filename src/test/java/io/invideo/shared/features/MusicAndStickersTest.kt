package io.invideo.shared.features

import com.github.michaelbull.result.get
import io.invideo.localserver.LocalServer
import io.invideo.shared.feature.sticker.domain.StickerListUseCase
import io.invideo.shared.features.audioSelection.di.createAudioSelectionViewModel
import io.invideo.shared.features.audioSelection.domain.data.InVideoAudioListUseCase
import io.invideo.shared.features.audioSelection.presentation.AudioSelectionViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MusicAndStickersTest {

    @Before
    fun setUp() {
        LocalServer.ensureStarted()
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun genresAndAGenresTracksPageByPage() {
        val genres = createAudioSelectionViewModel().viewStateFlow
            .await { it is AudioSelectionViewModel.AudioCategoriesListViewState.Success }
            as AudioSelectionViewModel.AudioCategoriesListViewState.Success
        assertEquals(listOf("Pop", "Rock", "Ambient"), genres.audioCategoriesResponseDTO.map { it.name })

        val tracks = GlobalContext.get().get<InVideoAudioListUseCase>()
        val first = runBlocking { tracks(InVideoAudioListUseCase.Param(offset = 0, limit = 2, categoryId = 1)) }.get()!!
        val second = runBlocking { tracks(InVideoAudioListUseCase.Param(offset = 2, limit = 2, categoryId = 1)) }.get()!!
        assertEquals(listOf("Summer Lights", "Dance Again"), first.map { it.name })
        assertEquals(listOf("Bright Side"), second.map { it.name })
    }

    @Test
    fun trendingAndSearchedStickersPageByPage() {
        val stickers = GlobalContext.get().get<StickerListUseCase>()
        val trending = runBlocking { stickers(StickerListUseCase.Param(0, 3, null)) }.get()!!
        assertEquals(listOf("Cat Wave", "Dog Dance", "Party Hat"), trending.results.map { it.title })
        val cats = runBlocking { stickers(StickerListUseCase.Param(0, 10, "cat")) }.get()!!
        assertEquals(listOf("Cat Wave", "Cat Sleep"), cats.results.map { it.title })
    }
}
