/*
 * Deletes one imported music entry by passing its Long id to the repository's deleteFile; the
 * SuspendUseCase base receives the disk dispatcher and crash reporter.
 */
package io.invideo.shared.features.importedMusic.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter

class DeleteImportedFileUseCase(
  appDispatchers: AppDispatchers,
  crashReporter: CrashReporter,
  private val importedMusicRepository: IImportedMusicRepository
) : SuspendUseCase<Long, Unit>(
  dispatcher = appDispatchers.disk,
  crashReporter = crashReporter
) {
  override suspend fun execute(parameter: Long) {
    importedMusicRepository.deleteFile(id = parameter)
  }
}
