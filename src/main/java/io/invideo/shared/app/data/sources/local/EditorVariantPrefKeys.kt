/*
 * Names the preferences file where the local data source keeps the chosen variant.
 */
package io.invideo.shared.app.data.sources.local

object EditorVariantPrefKeys {
    const val SHARED_PREF: String = "editor_variant"
}
