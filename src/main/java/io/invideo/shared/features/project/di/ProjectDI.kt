/*
 * Registers the project feature's dependency graph with Koin: a file-system provider, local data
 * source, repository, timeline helpers, telemetry, use cases and view models. Each binding is a
 * factory, so every resolution builds a fresh object, with constructor arguments filled by type
 * through get(). The top-level accessors read from the global Koin instance, so this module must
 * be loaded before they are called.
 */
package io.invideo.shared.features.project.di

import io.invideo.shared.features.ProjectTelemetry
import io.invideo.shared.features.project.data.FileSystemProvider
import io.invideo.shared.features.project.data.ProjectFileLocalDataSource
import io.invideo.shared.features.project.data.ProjectFileRepository
import io.invideo.shared.features.project.domain.DeleteProjectFilesUseCase
import io.invideo.shared.features.project.domain.IProjectFileRepository
import io.invideo.shared.features.project.domain.ProjectDeleteUseCase
import io.invideo.shared.features.project.domain.ProjectFetchUseCase
import io.invideo.shared.features.project.domain.ProjectSaveUseCase
import io.invideo.shared.features.project.domain.TimelineBuilder
import io.invideo.shared.features.project.presentation.ProjectCreateViewModel
import io.invideo.shared.features.project.presentation.ProjectViewModel
import io.invideo.shared.libs.editor.timeline.store.TimelineFactory
import io.invideo.shared.libs.koin.getKoinInstance
import org.koin.dsl.module

val projectModule = module {
    factory<FileSystemProvider> { getFileSystemProvider() }
    factory { ProjectFileLocalDataSource(get(), get(), get()) }
    // Registered under the interface type, so consumers asking for IProjectFileRepository receive
    // ProjectFileRepository.
    factory<IProjectFileRepository> { ProjectFileRepository(get()) }
    factory { TimelineFactory() }
    factory { ProjectTelemetry(get()) }
    factory { TimelineBuilder(get(), get()) }

    factory { ProjectSaveUseCase(get(), get(), get(), get()) }
    factory { ProjectFetchUseCase(get(), get(), get()) }
    factory { DeleteProjectFilesUseCase(get(), get(), get()) }
    factory { ProjectDeleteUseCase(get(), get(), get(), get()) }

    factory { ProjectViewModel(get(), get()) }
    factory { ProjectCreateViewModel(get()) }

    // Runs inside the module block, so anything it declares joins this module.
    platformSpecificInitialisation()
}

fun createProjectVM(): ProjectViewModel = getKoinInstance().get<ProjectViewModel>()
fun createProjectCreateVM(): ProjectCreateViewModel = getKoinInstance().get<ProjectCreateViewModel>()
/**
 * A getter with no backing field, so each read resolves a new ProjectTelemetry from the factory.
 */
val projectTelemetry get() = getKoinInstance().get<ProjectTelemetry>()
