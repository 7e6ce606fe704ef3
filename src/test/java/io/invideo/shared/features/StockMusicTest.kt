package io.invideo.shared.features

import com.github.michaelbull.result.get
import io.invideo.localserver.LocalServer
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
class StockMusicTest {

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
}
