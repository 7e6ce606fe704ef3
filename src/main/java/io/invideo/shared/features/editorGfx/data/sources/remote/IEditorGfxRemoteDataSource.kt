/*
 * Contract for suspending fetches of colours, patterns and gradients, each returning its own
 * response DTO.
 */
package io.invideo.shared.features.editorGfx.data.sources.remote

interface IEditorGfxRemoteDataSource {
    suspend fun getColors(): ColorResponseDto

    suspend fun getPatterns(): PatternResponseDto

    suspend fun getGradients(): GradientResponseDto
}
