/*
 * Contract for fetching each graphics catalogue; every call suspends and returns that catalogue's
 * response DTO.
 */
package io.invideo.shared.features.mediaGfx.data.sources.remote

interface IMediaGfxRemoteDataSource {
    suspend fun getEffects(): EffectResponseDto

    suspend fun getFilters(): FilterResponseDto

    suspend fun getMasks(): MaskResponseDto

    suspend fun getTransitions(): TransitionResponseDto
}
