/*
 * Resolves transitions and animations by id, trying the local source first and falling back to the
 * remote one. Both paths produce the entity type, which is then mapped to the domain model. Remote
 * results are not stored locally here, so each local miss reaches the remote source again.
 */
package io.invideo.shared.libs.gfxservice.data

import io.invideo.shared.libs.gfxservice.data.sources.local.GfxLocalDataSource
import io.invideo.shared.libs.gfxservice.data.sources.remote.toAnimation
import io.invideo.shared.libs.gfxservice.data.sources.remote.toAnimationEntity
import io.invideo.shared.libs.gfxservice.data.sources.remote.GfxRemoteDataSource
import io.invideo.shared.libs.gfxservice.data.sources.remote.toTransition
import io.invideo.shared.libs.gfxservice.data.sources.remote.toTransitionEntity
import io.invideo.shared.libs.gfxservice.domain.IGfxRepository
import io.invideo.shared.libs.gfxservice.domain.data.Animation
import io.invideo.shared.libs.gfxservice.domain.data.Transition

class GfxRepository(
    private val localDataSource: GfxLocalDataSource,
    private val remoteDataSource: GfxRemoteDataSource
) : IGfxRepository {

    override suspend fun getTransition(id: String): Transition {
        // A null local result triggers the remote fetch. Nothing is caught here, so any exception
        // from either source reaches the caller.
        val transition = localDataSource.getTransition(id)
            ?: remoteDataSource.getTransition(id).toTransitionEntity()

        return transition.toTransition()
    }

    override suspend fun getAnimation(id: String): Animation {
        val animation = localDataSource.getAnimation(id)
            ?: remoteDataSource.getAnimation(id).toAnimationEntity()

        return animation.toAnimation()
    }
}
