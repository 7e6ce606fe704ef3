/*
 * Registers the imported-music graph in Koin. A local data source over the persistent database
 * feeds a repository bound to IImportedMusicRepository, and that repository is shared as a
 * dependency by three use cases (get, add, delete), which in turn feed ImportedFilesViewModel.
 * Every definition is a factory, so each lookup builds fresh objects instead of reusing one.
 * createImportedFilesVM pulls the view model from the Koin instance. For that to work,
 * importedMusicModule must already be loaded, along with the dispatchers, crash reporter and
 * database definitions this module does not declare.
 */
package io.invideo.shared.features.importedMusic.di

import io.invideo.shared.database.persistent.PersistentDatabase
import io.invideo.shared.features.importedMusic.data.ImportedMusicRepository
import io.invideo.shared.features.importedMusic.data.sources.ImportedMusicLocalDataSource
import io.invideo.shared.features.importedMusic.domain.AddImportedFilesUseCase
import io.invideo.shared.features.importedMusic.domain.DeleteImportedFileUseCase
import io.invideo.shared.features.importedMusic.domain.GetImportedFilesUseCase
import io.invideo.shared.features.importedMusic.domain.IImportedMusicRepository
import io.invideo.shared.features.importedMusic.presentation.ImportedFilesViewModel
import io.invideo.shared.libs.koin.getKoinInstance
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Koin resolves definitions only when they are requested, so the order of these two setup calls
 * does not matter.
 */
val importedMusicModule = module {
    setupDiForImportedMusicRepository()
    setupDiForImportedFilesVM()
}

/**
 * Resolves by the declared return type and fails at runtime if no ImportedFilesViewModel
 * definition is loaded.
 */
fun createImportedFilesVM(): ImportedFilesViewModel = getKoinInstance().get()

fun Module.setupDiForImportedFilesVM() {
    factory {
        GetImportedFilesUseCase(
            appDispatchers = get(),
            crashReporter = get(),
            importedMusicRepository = get(),
        )
    }

    factory {
        AddImportedFilesUseCase(
            appDispatchers = get(),
            crashReporter = get(),
            importedMusicRepository = get(),
        )
    }

    factory {
        DeleteImportedFileUseCase(
            appDispatchers = get(),
            crashReporter = get(),
            importedMusicRepository = get(),
        )
    }

    factory<ImportedFilesViewModel> {
        ImportedFilesViewModel(
            getImportedFilesUseCase = get(),
            addImportedFilesUseCase = get(),
            deleteImportedFileUseCase = get(),
        )
    }
}

fun Module.setupDiForImportedMusicRepository() {
    // The first argument's type is inferred from the constructor parameter, while the database is
    // requested explicitly by type.
    factory { ImportedMusicLocalDataSource(get(), get<PersistentDatabase>()) }
    // Binding under the interface means any get() for IImportedMusicRepository returns this
    // implementation, built fresh with a new data source each time.
    factory<IImportedMusicRepository> { ImportedMusicRepository(get()) }
}
