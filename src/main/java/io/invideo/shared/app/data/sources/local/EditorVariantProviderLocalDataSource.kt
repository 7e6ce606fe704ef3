package io.invideo.shared.app.data.sources.local

// Placeholder data source: only the account ID and allowed language codes are provided so far.
class EditorVariantProviderLocalDataSource {

    /**
     * Fixed value that the repository copies once when it is constructed.
     */
    val checkpointAccountID: Int = 5793569

    fun getIsEligibleDeviceType(): Boolean {
        TODO("Not yet implemented")
    }

    suspend fun getStoredVariantProperty(): String {
        TODO("Not yet implemented")
    }

    /**
     * Computed by the getter on every read, unlike the fixed fields.
     */
    val languageCode: String
        get() = TODO("Not yet implemented")

    val allowedLanguageCodes: Set<String> = setOf("en")

    suspend fun storeEditorVariantProperty(variant: String) {
        TODO("Not yet implemented")
    }

    suspend fun clearEditorVariantPropertyInfo() {
        TODO("Not yet implemented")
    }
}
