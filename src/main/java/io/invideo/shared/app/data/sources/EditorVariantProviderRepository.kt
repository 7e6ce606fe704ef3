/*
 * Adapts the local data source to the domain repository interface by forwarding each call. Only
 * the variant needs conversion: storing writes variant.value as a string, and reading passes the
 * stored string, which may be null, through StringToEditorVariantMapper. Reads therefore work only
 * if EditorVariant.getVariant recognizes the same string that value produces.
 */
package io.invideo.shared.app.data.sources

import io.invideo.shared.app.data.sources.local.EditorVariantProviderLocalDataSource
import io.invideo.shared.app.data.sources.mapper.StringToEditorVariantMapper
import io.invideo.shared.app.domain.IEditorVariantProviderRepository
import io.invideo.shared.app.domain.data.EditorVariant

internal class EditorVariantProviderRepository(
    private val localDataSource: EditorVariantProviderLocalDataSource,
) : IEditorVariantProviderRepository {

    override fun getCheckpointAccountID(): Int = localDataSource.checkpointAccountID

    override suspend fun getStoredVariantProperty(): EditorVariant? {
        // A new mapper is created on each read. The mapper keeps no state, so the only cost is the
        // allocation.
        return StringToEditorVariantMapper().mapToDomain(
            localDataSource.getStoredVariantProperty(),
        )
    }

    override suspend fun storeEditorVariantProperty(variant: EditorVariant) {
        // Only the string form is saved, so changing what EditorVariant.value returns leaves
        // previously stored values unreadable through getVariant.
        localDataSource.storeEditorVariantProperty(variant.value)
    }

    override suspend fun clearEditorVariantPropertyInfo() {
        localDataSource.clearEditorVariantPropertyInfo()
    }

    override fun getLanguageCode(): String {
        return localDataSource.languageCode
    }

    override fun getAllowedLanguageCodes(): Set<String> {
        return localDataSource.allowedLanguageCodes
    }

    override fun getIsEligibleDeviceType(): Boolean {
        return localDataSource.getIsEligibleDeviceType()
    }
}
