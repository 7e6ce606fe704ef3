package io.invideo.shared.app.domain

import io.invideo.shared.app.domain.data.EditorVariant

/**
 * Contains information that help us figure out whether the user should get the old editor or
 * the new one (ab testing)
 */
interface IEditorVariantProviderRepository {

    /**
     * Anything stored will be returned.
     * It could be null if the info was never stored or was cleared.
     */
    suspend fun getStoredVariantProperty(): EditorVariant?

    /**
     * It will override a potential previous value
     */
    suspend fun storeEditorVariantProperty(variant: EditorVariant)

    /**
     * If possible, it clears the stored [EditorVariant] value.
     */
    suspend fun clearEditorVariantPropertyInfo()

    /**
     * @return the language code, eg 'en'
     */
    fun getLanguageCode(): String

    /**
     * Minimum ID user needs to have to be part of the experiment phase
     */
    fun getCheckpointAccountID(): Int

    /**
     * @return the languages codes we are targeting, eg ['en', 'nl']
     */
    fun getAllowedLanguageCodes(): Set<String>

    /**
     * @return true if user may be part of the experiment phase based on the device type,
     * otherwise false
     */
    fun getIsEligibleDeviceType(): Boolean
}
