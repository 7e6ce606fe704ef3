/*
 * Koin module that wires the timeline data layer and its use cases, all as factories, so every
 * resolution builds a new instance. A request for ITimelineRepository walks down to
 * TimelineRepository, then TimelineLocalDataSource, then CommonResourceVfs, FilePathProvider and
 * AppDispatchers. AppDispatchers, CrashReporter, FilePathProvider and Context are not defined here
 * and must come from other loaded modules.
 */
package io.invideo.shared.libs.timelineservice.di

import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.libs.timelineservice.data.TimelineRepository
import io.invideo.shared.libs.timelineservice.data.sources.CommonResourceVfs
import io.invideo.shared.libs.timelineservice.data.sources.TimelineLocalDataSource
import io.invideo.shared.libs.timelineservice.domain.CopyBundleResourceUseCase
import io.invideo.shared.libs.timelineservice.domain.FindThumbnailUseCase
import io.invideo.shared.libs.timelineservice.domain.GetReverseFileNameUseCase
import io.invideo.shared.libs.timelineservice.domain.HasProFeaturesUseCase
import io.invideo.shared.libs.timelineservice.domain.ITimelineRepository
import io.invideo.shared.libs.filedownloader.util.FilePathProvider
import org.koin.core.module.Module
import org.koin.dsl.module

val timelineServiceModule = module {
    factory<CommonResourceVfs> {
        createCommonResourceVfs()
    }

    // Registers the data source and repository definitions into this same module through the
    // Module receiver.
    setUpDiForTimelineRepository()

    // UseCase
    factory<FindThumbnailUseCase> {
        FindThumbnailUseCase(
            appDispatchers = get<AppDispatchers>(),
            crashReporter = get<CrashReporter>(),
        )
    }

    factory<HasProFeaturesUseCase> {
        HasProFeaturesUseCase(
            appDispatchers = get<AppDispatchers>(),
            crashReporter = get<CrashReporter>(),
        )
    }

    // The project id must be passed via parametersOf when resolving; resolving without it fails.
    factory<GetReverseFileNameUseCase> { (projectId: String) ->
        GetReverseFileNameUseCase(
            projectId = projectId,
            appDispatchers = get<AppDispatchers>(),
            crashReporter = get<CrashReporter>(),
            timelineRepository = get<ITimelineRepository>(),
        )
    }

    // Gets its own repository instance, and with it a new data source and CommonResourceVfs.
    factory<CopyBundleResourceUseCase> {
        CopyBundleResourceUseCase(
            appDispatchers = get<AppDispatchers>(),
            crashReporter = get<CrashReporter>(),
            timelineRepository = get<ITimelineRepository>(),
        )
    }
}

/**
 * Extension on Module, so these factories join whichever module calls it.
 */
private fun Module.setUpDiForTimelineRepository() {
    factory<TimelineLocalDataSource> {
        TimelineLocalDataSource(
            commonResourceVfs = get<CommonResourceVfs>(),
            filePathProvider = get<FilePathProvider>(),
            appDispatchers = get<AppDispatchers>(),
        )
    }

    // Bound only to the interface type, so resolving TimelineRepository by its concrete class
    // finds no definition.
    factory<ITimelineRepository> {
        TimelineRepository(
            timelineLocalDataSource = get<TimelineLocalDataSource>(),
        )
    }
}
