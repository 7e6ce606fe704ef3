package io.invideo.shared.app.domain

import com.github.michaelbull.result.getOr
import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.app.analytics.AppTelemetry
import io.invideo.shared.app.domain.data.EditorVariant

/**
 * Given user information and property information:
 *
 * - Retrieves the stored editor variant
 *   In case there is no information, tries to compute what [EditorVariant] should be for that user
 *   And saves it for future use
 *
 * It returns true if the user should be shown the new editor
 * else false
 */
class ComputeShouldShowNewEditorUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val repository: IEditorVariantProviderRepository,
    private val isUserPartOfReleasePhaseUseCase: IsUserPartOfReleasePhaseUseCase,
    private val isUserPartOfExperimentUseCase: IsUserPartOfExperimentUseCase,
    private val telemetry: AppTelemetry,
) : SuspendUseCase<Boolean, Boolean>(
    appDispatchers.disk,
    crashReporter,
) {

    override suspend fun execute(parameter: Boolean): Boolean {
        // A failed experiment check counts as not being in the group, so errors always lead to
        // false.
        val isPartOfExperimentGroup = isUserPartOfExperimentUseCase(Unit).getOr(false)

        // in case user is not part of the target group, then do not update the variant property
        if (!isPartOfExperimentGroup) {
            return false
        }

        val isPartOfReleasePhase = isUserPartOfReleasePhaseUseCase(parameter).getOr(false)

        val variant = if (isPartOfReleasePhase) {
            EditorVariant.NEW
        } else {
            EditorVariant.OLD
        }
        storeEditorVariant(variant)

        // This agrees with any stored value, because the release-phase check reads the stored
        // variant first: NEW gives true, OLD gives false.
        return isPartOfReleasePhase
    }

    /**
     * Only the first computed variant is stored. Later calls keep it and skip telemetry, so clear
     * it first if it should be recomputed.
     */
    private suspend fun storeEditorVariant(variant: EditorVariant) {
        val storedVariant = repository.getStoredVariantProperty()

        if (storedVariant != null) {
            return
        }

        repository.storeEditorVariantProperty(variant)
        telemetry.setVariantAndPushEvents(variant.value)
    }
}
