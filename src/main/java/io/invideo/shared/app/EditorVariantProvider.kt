/*
 * Answers editor-variant questions by delegating to three injected use cases and turning each
 * failed Result into a default value, so callers never see errors. Each suspend method has a
 * blocking twin that wraps it in runBlocking for callers outside coroutines.
 */
package io.invideo.shared.app

import com.github.michaelbull.result.getOr
import io.invideo.shared.app.domain.ClearEditorVariantRelatedInfoUseCase
import io.invideo.shared.app.domain.ComputeShouldShowNewEditorUseCase
import io.invideo.shared.app.domain.IsUserPartOfExperimentUseCase
import io.invideo.shared.app.domain.data.EditorVariant
import kotlinx.coroutines.runBlocking

class EditorVariantProvider(
    private val shouldShowNewEditorUseCase: ComputeShouldShowNewEditorUseCase,
    private val clearEditorVariantRelatedInfoUseCase: ClearEditorVariantRelatedInfoUseCase,
    private val isUserPartOfExperimentUseCase: IsUserPartOfExperimentUseCase
) {

    /**
     * If the use case fails, getOr returns false, which the caller reads as "show the old editor".
     */
    suspend fun shouldShowNewEditor(isUpgradeFromOldVariant: Boolean): Boolean =
        shouldShowNewEditorUseCase(isUpgradeFromOldVariant).getOr(false)

    @Throws(InterruptedException::class)
    fun shouldShowNewEditorSynchronous(isUpgradeFromOldVariant: Boolean): Boolean {
        // Blocks the calling thread until the use case finishes; on the main thread this stalls it
        // for that whole time.
        return runBlocking { shouldShowNewEditor(isUpgradeFromOldVariant) }
    }

    suspend fun isUserPartOfExperimentPhase(): Boolean =
        isUserPartOfExperimentUseCase(Unit).getOr(false)

    @Throws(InterruptedException::class)
    fun isUserPartOfExperimentPhaseSynchronous(): Boolean {
        return runBlocking { isUserPartOfExperimentPhase() }
    }

    suspend fun clearVariantRelatedInfo() {
        // Any error from clearing is discarded; getOr(Unit) only unwraps the result.
        clearEditorVariantRelatedInfoUseCase(Unit).getOr(Unit)
    }

    @Throws(InterruptedException::class)
    fun clearVariantRelatedInfoSynchronous() {
        runBlocking { clearVariantRelatedInfo() }
    }

    suspend fun getEditorVariant(isUpgradeFromOldVariant: Boolean): EditorVariant {
        // Uses the same failure default as shouldShowNewEditor, so an error yields OLD.
        return if (shouldShowNewEditor(isUpgradeFromOldVariant)) {
            EditorVariant.NEW
        } else {
            EditorVariant.OLD
        }
    }

    @Throws(InterruptedException::class)
    fun getEditorVariantSynchronous(isUpgradeFromOldVariant: Boolean): EditorVariant {
        return runBlocking { getEditorVariant(isUpgradeFromOldVariant) }
    }

}
