/*
 * Checks the media graphics catalogues against LocalServer. Each view model comes from its Koin
 * factory, and its view state flow is awaited until a Success state, which is cast and compared
 * with what the server serves. The first test reads the mask, filter, effect and transition lists,
 * and follows one filter download until it is marked downloaded and written to the persistent
 * database. The second test seeds the tune-balance and shadow-modifier view models with starting
 * intensities and checks how they fill in the rest. It also reads shadow presets and canvas resize
 * modes. The server is started before each test and Koin is stopped after it.
 */
package io.invideo.shared.features

import io.invideo.localserver.LocalServer
import io.invideo.shared.database.AssetType
import io.invideo.shared.database.persistent.PersistentDatabase
import io.invideo.shared.features.editorGfx.di.createCanvasResizeModeVM
import io.invideo.shared.features.editorGfx.presentation.CanvasResizeModeViewModel
import io.invideo.shared.features.mediaGfx.di.createAdjustmentBalanceViewModel
import io.invideo.shared.features.mediaGfx.di.createEffectViewModel
import io.invideo.shared.features.mediaGfx.di.createFilterViewModel
import io.invideo.shared.features.mediaGfx.di.createGrainBalanceViewModel
import io.invideo.shared.features.mediaGfx.di.createMaskViewModel
import io.invideo.shared.features.mediaGfx.di.createTransitionViewModel
import io.invideo.shared.features.mediaGfx.presentation.BaseTuneBalanceViewModel
import io.invideo.shared.features.mediaGfx.presentation.EffectViewModel
import io.invideo.shared.features.mediaGfx.presentation.FilterViewModel
import io.invideo.shared.features.mediaGfx.presentation.MaskViewModel
import io.invideo.shared.features.mediaGfx.presentation.TransitionViewModel
import io.invideo.shared.features.propertyGfx.di.createShadowModifierVM
import io.invideo.shared.features.propertyGfx.di.createShadowPresetVM
import io.invideo.shared.features.propertyGfx.presentation.BasePropertyModifierViewModel
import io.invideo.shared.features.propertyGfx.presentation.ShadowPresetViewModel
import io.invideo.shared.libs.gfxservice.domain.data.AdjustmentBalance
import io.invideo.shared.libs.gfxservice.domain.data.GrainBalance
import io.invideo.shared.libs.gfxservice.domain.data.Shadow
import io.invideo.shared.libs.gfxservice.domain.data.TuneBalanceWithIntensity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MediaGfxCataloguesTest {

    @Before
    fun setUp() {
        // None of these view models is told to load; their lists arrive by themselves. The server
        // has to be up before the first factory runs.
        LocalServer.ensureStarted()
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun masksFiltersEffectsAndTransitionsFromTheServer() {
        val masks = createMaskViewModel().viewStateFlow
            .await { it is MaskViewModel.MaskListViewState.Success } as MaskViewModel.MaskListViewState.Success
        // Names come back in the server's order, with None first.
        assertEquals(listOf("None", "Circle", "Heart"), masks.maskData.map { it.mask.name })

        // Kept in a variable because the same view model is awaited again after the download.
        val filters = createFilterViewModel()
        val listed = filters.viewStateFlow.await { it is FilterViewModel.FilterListViewState.Success } as FilterViewModel.FilterListViewState.Success
        assertEquals(listOf("Warm", "Cool"), listed.filters.map { it.name })
        // Asks for the first variant of the first filter (Warm) to be downloaded. The first
        // Success was emitted before this call, so the flow is awaited again until that variant
        // reports isDownloaded.
        filters.addAssetInfo(listed.filters.first().gfxData.first())
        val downloaded = filters.viewStateFlow.await {
            it is FilterViewModel.FilterListViewState.Success && it.filters.first().gfxData.first().isDownloaded
        } as FilterViewModel.FilterListViewState.Success
        // Only the variant that was asked for is downloaded; Warm's second variant stays false.
        assertEquals(listOf(true, false), downloaded.filters.first().gfxData.map { it.isDownloaded })
        // The single FILTER row in the persistent database is the downloaded variant's id.
        assertEquals(listOf("f-sunny"), GlobalContext.get().get<PersistentDatabase>().downloadedAssetEntityQueries
            .selectEntryByType(AssetType.FILTER).executeAsList())

        // an effect of a shader type the app does not know is left out
        val effects = createEffectViewModel().viewStateFlow
            .await { it is EffectViewModel.EffectViewState.Success } as EffectViewModel.EffectViewState.Success
        // single() also requires that the effects arrive as exactly one category.
        assertEquals(listOf("VHS"), effects.effectCategories.single().gfxData.map { it.name })

        val transitions = createTransitionViewModel().viewStateFlow
            .await { it is TransitionViewModel.ViewState.Success } as TransitionViewModel.ViewState.Success
        // Transitions are grouped in categories, and the second category, Basic, holds the two
        // transitions.
        assertEquals(listOf("None", "Basic"), transitions.transitionCategories.map { it.name })
        assertEquals(listOf("Fade", "Wipe"), transitions.transitionCategories[1].gfxData.map { it.name })
    }

    @Test
    fun adjustGrainTextShadowPresetsAndCanvasResizeModes() {
        // The map seeds the starting intensities, here BRIGHTNESS at 30.
        val adjust = createAdjustmentBalanceViewModel(mapOf(AdjustmentBalance.BRIGHTNESS to 30f))
        // A Success without this change may be emitted first, so the wait keys on CONTRAST reading
        // -20.
        adjust.setIntensity(AdjustmentBalance.CONTRAST, -20f)
        val adjusted = adjust.viewStateFlow.await {
            it is BaseTuneBalanceViewModel.ViewState.Success<*> &&
                it.intensities().getValue(AdjustmentBalance.CONTRAST) == -20f
        } as BaseTuneBalanceViewModel.ViewState.Success<*>
        // Every AdjustmentBalance value gets an entry, not only the seeded or changed ones.
        assertEquals(AdjustmentBalance.values().size, adjusted.tuneBalanceWithIntensities.size)
        assertEquals(30f, adjusted.intensities().getValue(AdjustmentBalance.BRIGHTNESS))
        // SATURATION was neither seeded nor set, so it shows 0.
        assertEquals(0f, adjusted.intensities().getValue(AdjustmentBalance.SATURATION))

        val grain = createGrainBalanceViewModel(mapOf(GrainBalance.AMOUNT to 40f)).viewStateFlow
            .await { it is BaseTuneBalanceViewModel.ViewState.Success<*> } as BaseTuneBalanceViewModel.ViewState.Success<*>
        // The result is seeded AMOUNT at 40 and INTENSITY at 0, and no other key.
        assertEquals(mapOf(GrainBalance.AMOUNT to 40f, GrainBalance.INTENSITY to 0f), grain.intensities())

        val shadow = createShadowModifierVM(mapOf(Shadow.BLUR to 5f)).viewStateFlow
            .await { it is BasePropertyModifierViewModel.ViewState.Success<*> } as BasePropertyModifierViewModel.ViewState.Success<*>
        // The shadow modifier lists every Shadow property in enum order. Only BLUR takes the
        // seeded 5.
        assertEquals(Shadow.values().toList(), shadow.propertyModifierWithIntensity.map { it.propertyModifier.property })
        assertEquals(5f, shadow.propertyModifierWithIntensity.single { it.propertyModifier.property == Shadow.BLUR }.intensity)

        // This view model exposes its flow through getViewStateFlow() rather than a property.
        val presets = createShadowPresetVM().getViewStateFlow()
            .await { it is ShadowPresetViewModel.ViewState.Success } as ShadowPresetViewModel.ViewState.Success
        assertEquals("Soft Left", presets.shadowPresets.first().presetName)

        val modes = createCanvasResizeModeVM().viewStateFlow
            .await { it is CanvasResizeModeViewModel.ResizeModeViewState.Success } as CanvasResizeModeViewModel.ResizeModeViewState.Success
        // 9:16 is the first resize mode in the list.
        assertEquals("9:16", modes.resizeModeList.first().formatRatio)
    }

    /**
     * Turns the success list into a property-to-intensity map. The cast is needed because the
     * state is star-projected here. If a property ever repeated, associate would keep its last
     * intensity.
     */
    private fun BaseTuneBalanceViewModel.ViewState.Success<*>.intensities() =
        tuneBalanceWithIntensities.associate { (it as TuneBalanceWithIntensity<*>).tuneBalance.property to it.intensity }
}
