/*
 * Registers Koin bindings that build the template download feature: the view model, its use cases,
 * the timeline converter, the resource downloader, AV utilities and the template repository. Every
 * definition is a factory, so each lookup creates fresh instances and fills each constructor
 * argument with get() by its expected type. createTemplateDownloadVM is the entry point and
 * supplies a ConverterConfig as a lookup parameter.
 */
package io.invideo.shared.features.template.di

import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.shared.features.template.data.LoadTemplateRepository
import io.invideo.shared.features.template.data.sources.remote.TemplateResourceDownloader
import io.invideo.shared.features.template.domain.ConvertTimelineUseCase
import io.invideo.shared.features.template.domain.CopyToProjectFolderUseCase
import io.invideo.shared.features.template.domain.CreateTemplateProjectUseCase
import io.invideo.shared.features.template.domain.DeleteProjectFolderUseCase
import io.invideo.shared.features.template.domain.DownloadTemplateMediaUseCase
import io.invideo.shared.features.template.domain.GetAnimationsUseCase
import io.invideo.shared.features.template.domain.GetFontsDataUseCase
import io.invideo.shared.features.template.domain.GetMediaSizeUseCase
import io.invideo.shared.features.template.domain.GetTransitionsUseCase
import io.invideo.shared.features.template.domain.ILoadTemplateRepository
import io.invideo.shared.features.template.domain.LoadTemplateUseCase
import io.invideo.shared.features.template.presentation.TemplateDownloadViewModel
import io.invideo.shared.libs.koin.getKoinInstance
import io.invideo.shared.libs.media.avcore.AVUtils
import io.invideo.shared.libs.media.avcore.AndroidAVUtils
import io.invideo.shared.libs.remotetimeline.timelineconverter.TimelineDtoToTimelineConverter

import co.touchlab.kermit.Logger

import org.koin.core.module.Module
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module

val templateDownloadModule =
    module(createdAtStart = false) {
        setupDiForTemplateDownloadVM()
        setupDiForTemplateDownloadRepository()
        factory { TemplateResourceDownloader(get(), get(), get()) }
        // Bound under the AVUtils type, so any get() expecting AVUtils receives an AndroidAVUtils.
        factory<AVUtils> { AndroidAVUtils(get()) }
    }

/**
 * use this function to get exported templateDownloadVM instance from this module
 *
 */
fun createTemplateDownloadVM(isLockedClipSupported: Boolean): TemplateDownloadViewModel {
    // Resolution goes through the shared Koin instance rather than constructor injection, so
    // callers outside Koin can obtain the view model.
    val koinInstance = getKoinInstance()
    // The requested type is inferred from the return type, so this resolves the
    // TemplateDownloadViewModel factory and its whole dependency graph on each call.
    return koinInstance.get {
        parametersOf(ConverterConfig(isLockedClipSupported = isLockedClipSupported))
    }
}

private fun Module.setupDiForTemplateDownloadVM() {

    factory {
        DownloadTemplateMediaUseCase(
            get(),
            get(),
            get(),
        )
    }

    factory {
        GetMediaSizeUseCase(
            get(),
            get(),
            get(),
        )
    }

    factory {
        val logger: Logger = get()
        val dispatchers: AppDispatchers = get()
        // The locked-clip flag read here is the one carried by the ConverterConfig that
        // createTemplateDownloadVM passes in, and the converter is given the cpu dispatcher for
        // its work.
        val converterConfig: ConverterConfig = get()
        TimelineDtoToTimelineConverter(
            logger,
            dispatchers.cpu,
            converterConfig.isLockedClipSupported,
        )
    }

    factory {
        ConvertTimelineUseCase(
            get(),
            get(),
            get(),
        )
    }

    factory {
        GetFontsDataUseCase(
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }

    factory {
        // Each of the twelve get() calls is resolved by the parameter type at its position, so
        // constructor changes need no edits here unless a new type lacks a definition.
        LoadTemplateUseCase(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }

    factory {
        CreateTemplateProjectUseCase(
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }

    factory {
        CopyToProjectFolderUseCase(
            get(),
            get(),
            get(),
        )
    }

    factory {
        DeleteProjectFolderUseCase(
            get(),
            get(),
            get(),
        )
    }

    factory {
        TemplateDownloadViewModel(
            get(),
        )
    }

    factory { GetTransitionsUseCase(get(), get(), get(), get(), get()) }
    factory { GetAnimationsUseCase(get(), get(), get()) }
}

private fun Module.setupDiForTemplateDownloadRepository() {
    // Bound only under the interface, so requests for ILoadTemplateRepository resolve here, while
    // requests for the concrete LoadTemplateRepository type do not match this definition.
    factory<ILoadTemplateRepository> {
        LoadTemplateRepository(
            get(),
            get(),
            get(),
            get(),
        )
    }
}
