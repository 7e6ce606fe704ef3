/*
 * Koin module that builds the timeline storage stack: the local data source over the database, the
 * repository behind its interface, and three use cases on top.
 */
package io.invideo.shared.features.timelineStorage.di

import io.invideo.shared.features.timelineStorage.data.TimelineStorageRepository
import io.invideo.shared.features.timelineStorage.data.source.local.TimelineStorageLocalDataSource
import io.invideo.shared.features.timelineStorage.domain.GetProjectModelUseCase
import io.invideo.shared.features.timelineStorage.domain.ITimelineStorageRepository
import io.invideo.shared.features.timelineStorage.domain.TimelineFetchUseCase
import io.invideo.shared.features.timelineStorage.domain.TimelineFetchUseCaseImpl
import io.invideo.shared.features.timelineStorage.domain.TimelineWithIdentityUseCase
import org.koin.dsl.module

/**
 * Projects and their timelines in the timeline storage database, for the project, template, timeline and
 * export features.
 */
val timelineStorageModule = module {
    // Every binding is a factory, so each injection builds a new instance; the dispatchers and the
    // database must be bound by another loaded module, or get() fails at resolution.
    factory { TimelineStorageLocalDataSource(appDispatchers = get(), timelineStorageDatabase = get()) }
    factory<ITimelineStorageRepository> { TimelineStorageRepository(timelineStorageLocalDataSource = get()) }
    // Bound to the abstract type, so callers inject TimelineFetchUseCase; the positional get()
    // calls resolve each constructor parameter by its type.
    factory<TimelineFetchUseCase> { TimelineFetchUseCaseImpl(get(), get(), get()) }
    factory { GetProjectModelUseCase(get(), get(), get()) }
    factory { TimelineWithIdentityUseCase(get(), get(), get()) }
}
