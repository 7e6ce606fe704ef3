/*
 * Exposes the repository's stream of all imported music as a flow of Result values for
 * FlowUseCase, which receives the disk dispatcher and crash reporter.
 */
package io.invideo.shared.features.importedMusic.domain

import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result

import io.invideo.arch.core.domain.FlowUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.importedMusic.domain.data.ImportedMusic

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetImportedFilesUseCase(
  appDispatchers: AppDispatchers,
  crashReporter: CrashReporter,
  private val importedMusicRepository: IImportedMusicRepository
) : FlowUseCase<Unit, List<ImportedMusic>>(
  dispatcher = appDispatchers.disk,
  crashReporter = crashReporter
) {
  override fun execute(parameters: Unit): Flow<Result<List<ImportedMusic>, Throwable>> {
    // Each list the repository emits is wrapped in Ok, so this method itself never builds an Err.
    return importedMusicRepository.getAllFiles().map(::Ok)
  }
}
