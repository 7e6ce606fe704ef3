/*
 * Adds a batch of imported music entries by forwarding the list to the repository; the
 * SuspendUseCase base receives the disk dispatcher and crash reporter.
 */
package io.invideo.shared.features.importedMusic.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.importedMusic.domain.data.ImportedMusic

class AddImportedFilesUseCase(
  appDispatchers: AppDispatchers,
  crashReporter: CrashReporter,
  private val importedMusicRepository: IImportedMusicRepository
) : SuspendUseCase<List<ImportedMusic>, Unit>(
  dispatcher = appDispatchers.disk,
  crashReporter = crashReporter
) {
  override suspend fun execute(parameter: List<ImportedMusic>) {
    // The list is passed through unchanged, so an empty list still reaches addFiles.
    importedMusicRepository.addFiles(importedFiles = parameter)
  }
}
