/*
 * Registers the font feature's Koin definitions and exposes top-level functions that resolve view
 * models and telemetry from the global Koin instance. Every definition is a factory, so each
 * lookup builds a new object with its own new dependencies rather than sharing one. fontModule has
 * to be loaded into Koin before any create function runs. FontViewModel is the only definition
 * that takes a runtime parameter, its category id.
 */
package io.invideo.shared.features.font.di

import com.soywiz.klock.DateTime
import io.invideo.networking.BaseUrls
import io.invideo.shared.features.font.FontTelemetry
import io.invideo.shared.features.font.data.FontRepository
import io.invideo.shared.features.font.data.sources.local.FontLocalDataSource
import io.invideo.shared.features.font.data.sources.remote.FontRemoteDataSource
import io.invideo.shared.features.font.domain.AddRecentFontUseCase
import io.invideo.shared.features.font.domain.FontAssetUseCase
import io.invideo.shared.features.font.domain.FontCategoryListUseCase
import io.invideo.shared.features.font.domain.FontListUseCase
import io.invideo.shared.features.font.domain.FontSearchUseCase
import io.invideo.shared.features.font.domain.IFontRepository
import io.invideo.shared.features.font.domain.RecentFontListUseCase
import io.invideo.shared.features.font.presentation.FontCategoryViewModel
import io.invideo.shared.features.font.presentation.FontSearchViewModel
import io.invideo.shared.features.font.presentation.FontSelectionViewModel
import io.invideo.shared.features.font.presentation.FontViewModel
import io.invideo.shared.features.font.presentation.RecentFontsViewModel
import io.invideo.shared.libs.koin.getKoinInstance
import org.koin.core.module.Module
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module

//====
//Modules
val fontModule = module {
    // Koin resolves these definitions when get() is called, not when they are declared, so the
    // order of these setup calls does not change what gets built.
    setUpDiForFontRepository()
    setUpDiForRecentFontsVM()
    setUpDiForFontSelectionVM()
    setUpDiForFontCategoryVM()
    setUpDiForFontSearchVM()
    setUpDiForUseCase()
    setUpDiForFontVM()
}

//====
//Instances
fun createFontVM(categoryId: String): FontViewModel {
    // parametersOf hands categoryId to the FontViewModel factory's destructured parameter, while
    // its other constructor arguments still come from get().
    return getKoinInstance().get { parametersOf(categoryId) }
}

fun createFontSearchVM(): FontSearchViewModel {
    // Because the definition is a factory, two calls return two separate view models with no
    // shared state.
    return getKoinInstance().get()
}

fun createFontCategoryVM(): FontCategoryViewModel {
    return getKoinInstance().get()
}

fun createFontSelectionViewModel(): FontSelectionViewModel {
    return getKoinInstance().get()
}

fun createRecentFontsVM(): RecentFontsViewModel {
    return getKoinInstance().get()
}

//====
//Handle dependencies
internal fun Module.setUpDiForFontRepository() {
    //DataSource
    factory { FontLocalDataSource(get(), get(), get()) }
    // The base URL is read from the font field of whatever BaseUrls instance the Koin graph
    // provides.
    factory { FontRemoteDataSource(get(), get(), get<BaseUrls>().font) }

    //Repository
    factory<IFontRepository> { FontRepository(get(), get(), get(), get(), get()) }
}

internal fun Module.setUpDiForRecentFontsVM() {
    // Each get() is matched to a constructor parameter by its type, so constructor signature
    // changes need a matching definition.
    factory { RecentFontListUseCase(get(), get(), get(), get()) }

    factory { RecentFontsViewModel(get(), get(), get()) }
}

internal fun Module.setUpDiForFontSelectionVM() {
    factory { FontSelectionViewModel() }
}

internal fun Module.setUpDiForFontCategoryVM() {
    factory { FontCategoryListUseCase(get(), get(), get()) }

    factory { FontCategoryViewModel(get(), get()) }
}

internal fun Module.setUpDiForFontSearchVM() {
    // The same factory serves getFontTelemetry below.
    factory { FontTelemetry(get()) }
    factory { FontSearchUseCase(get(), get(), get(), get()) }
    factory { FontSearchViewModel(get(), get(), get()) }
}

internal fun Module.setUpDiForUseCase() {
    factory { AddRecentFontUseCase(get(), get(), get()) }
    factory { FontAssetUseCase(get(), get(), get()) }
}

internal fun Module.setUpDiForFontVM() {
    factory { FontListUseCase(get(), get(), get(), get()) }
    // The category id is passed in as the first parameter by createFontVM
    factory { (categoryId: String) ->
        FontViewModel(get(), get(), categoryId, get())
    }
}

/**
 * Returns the current Unix time in milliseconds from klock.
 */
fun getSystemTimeInMs(): Long {
    return DateTime.nowUnixLong()
}

/**
 * Each call returns a fresh FontTelemetry instance.
 */
fun getFontTelemetry(): FontTelemetry {
    return getKoinInstance().get()
}
