package io.invideo.shared.app.data.sources.local

import android.content.Context
import java.util.Locale

/**
 * Keeps the chosen editor variant in the app's editor_variant preferences; the device and language come from
 * the system.
 */
class EditorVariantProviderLocalDataSource(private val context: Context) {
    val checkpointAccountID: Int = 5793569

    private val preferences get() = context.getSharedPreferences(EditorVariantPrefKeys.SHARED_PREF, Context.MODE_PRIVATE)

    /**
     * Phones take part; a tablet-sized screen (600dp and wider) does not.
     */
    fun getIsEligibleDeviceType(): Boolean {
        return context.resources.configuration.smallestScreenWidthDp < TABLET_MIN_WIDTH_DP
    }

    suspend fun getStoredVariantProperty(): String? {
        return preferences.getString(VARIANT_KEY, null)
    }

    val languageCode: String
        get() = Locale.getDefault().language

    val allowedLanguageCodes: Set<String> = setOf("en")

    suspend fun storeEditorVariantProperty(variant: String) {
        preferences.edit().putString(VARIANT_KEY, variant).commit()
    }

    suspend fun clearEditorVariantPropertyInfo() {
        preferences.edit().remove(VARIANT_KEY).commit()
    }

    private companion object {
        const val VARIANT_KEY = "variant"
        const val TABLET_MIN_WIDTH_DP = 600
    }
}
