/*
 * Exercises the catalogue view models for fonts, colours, gradients, patterns and imported music
 * against the local server and the persistent database. Reads use await on each view model's flow.
 * Writes are checked by polling database queries with awaitRows, since they land some time after
 * the call. Koin is stopped after each test.
 */
package io.invideo.shared.features

import io.invideo.localserver.LocalServer
import io.invideo.shared.database.AssetType
import io.invideo.shared.database.persistent.PersistentDatabase
import io.invideo.shared.features.editorGfx.di.createColorViewModel
import io.invideo.shared.features.editorGfx.di.createGradientViewModel
import io.invideo.shared.features.editorGfx.di.createPatternViewModel
import io.invideo.shared.features.editorGfx.domain.data.BGColorStrip
import io.invideo.shared.features.editorGfx.presentation.ColorViewModel
import io.invideo.shared.features.editorGfx.presentation.GradientViewModel
import io.invideo.shared.features.editorGfx.presentation.PatternViewModel
import io.invideo.shared.features.font.di.createFontCategoryVM
import io.invideo.shared.features.font.di.createFontSearchVM
import io.invideo.shared.features.font.di.createFontVM
import io.invideo.shared.features.font.di.createRecentFontsVM
import io.invideo.shared.features.font.presentation.FontCategoryViewModel
import io.invideo.shared.features.font.presentation.FontSearchViewModel
import io.invideo.shared.features.font.presentation.FontViewModel
import io.invideo.shared.features.font.presentation.RecentFontsViewModel
import io.invideo.shared.features.importedMusic.di.createImportedFilesViewModel
import io.invideo.shared.features.importedMusic.domain.data.ImportedMusic
import io.invideo.shared.features.importedMusic.presentation.ImportedFilesViewModel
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
class CataloguesTest {

    @Before
    fun setUp() {
        LocalServer.ensureStarted()
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * A getter, so each use resolves the database from the container current at that moment rather
     * than holding one across tests.
     */
    private val persistentDatabase get() = GlobalContext.get().get<PersistentDatabase>()

    @Test
    fun fontCategoriesListSearchRecentAndDownload() {
        val categories = createFontCategoryVM().getViewStateFlow()
            .await { it is FontCategoryViewModel.ViewState.Success } as FontCategoryViewModel.ViewState.Success
        // containsAll lets the server offer more categories than the three named.
        assertTrue(categories.fontResponse.map { it.name }.containsAll(listOf("Serif", "Sans Serif", "Script")))

        val serif = createFontVM("serif").viewStateFlow
            .await { it is FontViewModel.ViewState.Success } as FontViewModel.ViewState.Success
        // The category id "serif" must yield exactly these two families, in this order.
        assertEquals(listOf("Lora", "Merriweather"), serif.fontData.map { it.font.family })

        val search = createFontSearchVM()
        // A partial query: "rob" must match exactly one family.
        search.searchFonts("rob")
        val found = search.viewStateFlow.await { it is FontSearchViewModel.ViewState.Success } as FontSearchViewModel.ViewState.Success
        assertEquals(listOf("Roboto"), found.fontData.map { it.font.family })

        val roboto = found.fontData.single().font
        val recents = createRecentFontsVM()
        // Both calls are made here; the recent list and the downloaded-asset table are checked
        // separately below.
        recents.addRecentFont(roboto)
        recents.addAssetInfo(roboto)
        val recent = recents.getViewStateFlow().await {
            // The wait also requires a non-empty list, so a Success without fonts does not end it.
            it is RecentFontsViewModel.ViewState.Success && it.fontData.isNotEmpty()
        } as RecentFontsViewModel.ViewState.Success
        assertEquals("f-roboto", recent.fontData.first().font.id)
        assertEquals(
            listOf("f-roboto"),
            awaitRows(1) { persistentDatabase.downloadedAssetEntityQueries.selectEntryByType(AssetType.FONT).executeAsList() }
        )
    }

    @Test
    fun coloursGradientsPatternsAndRecentColours() {
        val colours = createColorViewModel()
        val listed = colours.viewStateFlow.await { it is ColorViewModel.ColorListViewState.Success } as ColorViewModel.ColorListViewState.Success
        val strips = listed.colorList.filterIsInstance<BGColorStrip.IColor>()
        assertEquals(listOf("red", "green", "blue"), strips.map { it.id })

        // Four variants, taken across the strips in order, are added, yet exactly three recent
        // rows are expected; awaitRows stops at three, and the size check fails if there are more.
        strips.flatMap { it.variants }.take(4).forEach { colours.addRecentColor(it) }
        val recentIds = awaitRows(3) { persistentDatabase.recentColorEntityQueries.selectAllRecentColors().executeAsList().map { it.id } }
        assertEquals(3, recentIds.size)

        val gradients = createGradientViewModel().viewStateFlow
            .await { it is GradientViewModel.GradientViewState.Success } as GradientViewModel.GradientViewState.Success
        // Gradient ids and pattern names are compared in the order the view models list them.
        assertEquals(listOf("sunset", "sea"), gradients.gradientList.map { it.id })
        val patterns = createPatternViewModel().viewStateFlow
            .await { it is PatternViewModel.PatternListViewState.Success } as PatternViewModel.PatternListViewState.Success
        assertEquals(listOf("Dots", "Stripes"), patterns.patternData.map { it.pattern.name })
    }

    @Test
    fun importedMusicIsKeptAndDeleted() {
        val imported = createImportedFilesViewModel()
        imported.addFiles(listOf(
            ImportedMusic(id = 7, title = "Voice memo", subtitle = "Recorder", durationMs = 61_000, filePath = "/sdcard/Music/memo.m4a"),
            ImportedMusic(id = 8, title = "Guitar take", subtitle = "Recorder", durationMs = 95_000, filePath = "/sdcard/Music/take.m4a"),
        ))
        // The state is matched on its string form: the wait ends only once a Success includes the
        // later title, and then the earlier title is checked in that same state.
        val both = imported.viewStateFlow.await { it is ImportedFilesViewModel.ViewState.Success && it.toString().contains("Guitar take") }
        assertTrue(both.toString().contains("Voice memo"))
        imported.deleteFile(7)
        // Deleting id 7 must yield a Success without its title.
        imported.viewStateFlow.await { it is ImportedFilesViewModel.ViewState.Success && !it.toString().contains("Voice memo") }
    }

    /** Runs the main looper until [rows] returns at least [count] rows (the writes run on the disk dispatcher). */
    private fun <T> awaitRows(count: Int, rows: () -> List<T>): List<T> {
        // Polls every 10 ms for up to 10 s and returns the last read even if it is short, leaving
        // the caller's assertion to report the shortfall.
        val end = System.currentTimeMillis() + 10_000
        var found = rows()
        while (found.size < count && System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(10)
            found = rows()
        }
        return found
    }
}
