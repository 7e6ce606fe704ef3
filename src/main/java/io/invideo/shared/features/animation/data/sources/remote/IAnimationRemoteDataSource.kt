/*
 * Defines a suspending call that fetches the animation response from a remote source.
 */
package io.invideo.shared.features.animation.data.sources.remote

interface IAnimationRemoteDataSource {
    suspend fun getAnimations(): AnimationResponseDto
}
