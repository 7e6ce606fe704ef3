/*
 * Endpoint paths that the remote data source joins to its base URL with a slash.
 */
package io.invideo.shared.features.editorGfx.data.sources.remote

internal object Constants {
    const val GRADIENT_ENDPOINT = "api/gradients"
    const val COLOR_ENDPOINT = "api/colors"
    const val PATTERN_ENDPOINT = "api/patterns"
}
