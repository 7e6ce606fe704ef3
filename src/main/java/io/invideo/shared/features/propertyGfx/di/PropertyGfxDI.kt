/*
 * Wires the property graphics feature into Koin and gives callers typed helpers to obtain its view
 * models. The module chains four view-model setups (background, shadow, shadow preset, stroke) on
 * top of a repository over a local data source. Each view model depends on a use case, and each
 * use case also needs dispatchers and a crash reporter resolved elsewhere in the graph. The create
 * functions pull instances from the global Koin container, so the module must be loaded first.
 */
package io.invideo.shared.features.propertyGfx.di

import io.invideo.shared.features.propertyGfx.data.PropertyGfxRepository
import io.invideo.shared.features.propertyGfx.data.sources.local.PropertyGfxLocalDataSource
import io.invideo.shared.features.propertyGfx.domain.BackgroundModifierUseCase
import io.invideo.shared.features.propertyGfx.domain.IPropertyGfxRepository
import io.invideo.shared.features.propertyGfx.domain.ShadowModifierUseCase
import io.invideo.shared.features.propertyGfx.domain.ShadowPresetUseCase
import io.invideo.shared.features.propertyGfx.domain.StrokeModifierUseCase
import io.invideo.shared.features.propertyGfx.presentation.BackgroundModifierViewModel
import io.invideo.shared.features.propertyGfx.presentation.ShadowModifierViewModel
import io.invideo.shared.features.propertyGfx.presentation.ShadowPresetViewModel
import io.invideo.shared.features.propertyGfx.presentation.StrokeModifierViewModel
import io.invideo.shared.libs.gfxservice.domain.data.Background
import io.invideo.shared.libs.gfxservice.domain.data.Shadow
import io.invideo.shared.libs.gfxservice.domain.data.Stroke
import io.invideo.shared.libs.koin.getKoinInstance
import org.koin.core.module.Module
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module

/**
 * Koin definitions are only evaluated on lookup, so the order of these setup calls does not affect
 * resolution.
 */
val propertyGfxModule = module {
    setUpDiForPropertyGfxRepository()
    setupDiForBackgroundVM()
    setupDiForShadowVM()
    setupDiForShadowPresetVM()
    setupDiForStrokeVM()
}

fun createBackgroundModifierVM(
    initialIntensity: Map<Background, Float>,
): BackgroundModifierViewModel {
    // The map travels as a Koin parameter, which the view model factory destructures as its first
    // argument; the return type selects which definition is looked up.
    return getKoinInstance().get { parametersOf(initialIntensity) }
}

fun createShadowModifierVM(
    initialIntensity: Map<Shadow, Float>,
): ShadowModifierViewModel {
    return getKoinInstance().get { parametersOf(initialIntensity) }
}

/**
 * The explicit type argument is needed here because the expression body gives get no declared
 * return type to infer from.
 */
fun createStrokeModifierVM(initialIntensity: Map<Stroke, Float>) =
    getKoinInstance().get<StrokeModifierViewModel> {
        parametersOf(initialIntensity)
    }

/**
 * The shadow preset factory takes no parameters, so no parametersOf block is passed.
 */
fun createShadowPresetVM(): ShadowPresetViewModel {
    return getKoinInstance().get()
}

private fun Module.setUpDiForPropertyGfxRepository() {
    // Being a factory, every repository lookup builds a fresh data source rather than sharing one
    // instance.
    factory<PropertyGfxLocalDataSource> { PropertyGfxLocalDataSource() }
    factory<IPropertyGfxRepository> {
        PropertyGfxRepository(propertyGfxLocalDataSource = get())
    }
}

private fun Module.setupDiForBackgroundVM() {
    factory<BackgroundModifierUseCase> {
        BackgroundModifierUseCase(
            appDispatchers = get(),
            crashReporter = get(),
            propertyGfxRepository = get()
        )
    }
    // The destructured map must be supplied through parametersOf at lookup time; a plain get
    // without it cannot build this view model.
    factory<BackgroundModifierViewModel> { (initialBackgroundIntensityStates: Map<Background, Float>) ->
        BackgroundModifierViewModel(
            initialBackgroundIntensityStates,
            textBackgroundModifierUseCase = get()
        )
    }
}

private fun Module.setupDiForShadowVM() {
    factory<ShadowModifierUseCase> {
        // contourGfxRepository is resolved by its declared constructor type, which may differ from
        // the binding registered in this module.
        ShadowModifierUseCase(
            appDispatchers = get(),
            crashReporter = get(),
            contourGfxRepository = get()
        )
    }
    factory<ShadowModifierViewModel> { (initialShadowIntensityStates: Map<Shadow, Float>) ->
        ShadowModifierViewModel(
            initialShadowIntensityStates,
            shadowModifierUseCase = get()
        )
    }
}

private fun Module.setupDiForShadowPresetVM() {
    factory<ShadowPresetUseCase> {
        ShadowPresetUseCase(
            appDispatchers = get(),
            crashReporter = get(),
            propertyGfxRepository = get()
        )
    }
    factory<ShadowPresetViewModel> {
        // Unlike the other view models, this one starts without an initial intensity map.
        ShadowPresetViewModel(shadowPresetUseCase = get())
    }
}

private fun Module.setupDiForStrokeVM() {
    factory<StrokeModifierUseCase> {
        StrokeModifierUseCase(
            appDispatchers = get(),
            crashReporter = get(),
            contourGfxRepository = get()
        )
    }

    factory<StrokeModifierViewModel> { (initialStrokeStates: Map<Stroke, Float>) ->
        StrokeModifierViewModel(initialStrokeStates, strokeModifierUseCase = get())
    }
}
