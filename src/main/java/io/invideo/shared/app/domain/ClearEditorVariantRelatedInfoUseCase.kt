/*
 * Clears the stored editor variant via the repository, as a suspend use case on the disk
 * dispatcher.
 */
package io.invideo.shared.app.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter

/**
 * Clears the tracked [EditorVariant] information
 */
class ClearEditorVariantRelatedInfoUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val repository: IEditorVariantProviderRepository,
) : SuspendUseCase<Unit, Unit>(
    appDispatchers.disk,
    crashReporter,
) {

    override suspend fun execute(parameter: Unit) {
        // Afterwards the release-phase check falls back to the user's language, and the next
        // computation can store a new variant.
        repository.clearEditorVariantPropertyInfo()
    }
}
