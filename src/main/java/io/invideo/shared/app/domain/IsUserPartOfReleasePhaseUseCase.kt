package io.invideo.shared.app.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.app.domain.data.EditorVariant

/**
 * Given a user information, returns whether they should be part of the release phase:
 * the stored property decides if present, otherwise the user's language does
 */
class IsUserPartOfReleasePhaseUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val repository: IEditorVariantProviderRepository,
) : SuspendUseCase<Boolean, Boolean>(
    appDispatchers.disk,
    crashReporter,
) {

    override suspend fun execute(parameter: Boolean): Boolean {
        val storedVariant = repository.getStoredVariantProperty()

        // In case nothing is stored compute rule of the current user
        return storedVariant?.let { it == EditorVariant.NEW }
            ?: when (parameter) {
                true -> false

                false -> isAllowedLanguage()
            }
    }

    private fun isAllowedLanguage(): Boolean {
        val targetLanguageCodes = repository.getAllowedLanguageCodes()

        // This is an exact, case-sensitive match, so "en-US" or "EN" does not match "en".
        return repository.getLanguageCode() in targetLanguageCodes
    }
}
