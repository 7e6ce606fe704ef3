/*
 * Supplies animation categories by pairing a remote source with a local store through a
 * network-bound resource. The anonymous resource fetches a response from the remote source and
 * converts it to category-with-animations records. It then writes them into local storage,
 * replacing what was there, and reads lists back from local storage as a flow. Each emitted Result
 * is mapped to domain categories, and failures pass through unchanged.
 */
package io.invideo.shared.features.animation.data

import co.touchlab.kermit.Logger
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.map
import io.invideo.arch.core.data.NetworkBoundCollectionResource
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.animation.data.sources.local.AnimationLocalDataSource
import io.invideo.shared.features.animation.data.sources.local.CategoryWithAnimations
import io.invideo.shared.features.animation.data.sources.remote.AnimationResponseDto
import io.invideo.shared.features.animation.data.sources.remote.IAnimationRemoteDataSource
import io.invideo.shared.features.animation.data.sources.remote.toAnimationCategory
import io.invideo.shared.features.animation.data.sources.remote.toCategoryWithAnimations
import io.invideo.shared.features.animation.domain.IAnimationRepository
import io.invideo.shared.libs.gfxservice.domain.data.AnimationCategory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class AnimationRepository constructor(
    private val animationLocalDataSource: AnimationLocalDataSource,
    private val iAnimationRemoteDataSource: IAnimationRemoteDataSource,
    private val appDispatchers: AppDispatchers,
    private val crashReporter: CrashReporter,
    private val logger: Logger
) : IAnimationRepository {

    /**
     * Each call builds a new resource object, so nothing is shared between flows returned by
     * separate calls.
     */
    override fun getAnimations(): Flow<Result<List<AnimationCategory>, Throwable>> {
        return object : NetworkBoundCollectionResource<
                AnimationResponseDto,
                CategoryWithAnimations
                >(
            appDispatchers,
            crashReporter,
            logger
        ) {
            override suspend fun processResponse(response: AnimationResponseDto): List<CategoryWithAnimations> {
                return response.toCategoryWithAnimations()
            }

            override suspend fun saveCallResult(item: Collection<CategoryWithAnimations>) {
                // Clears the stored animations before inserting, so the store holds only the
                // latest fetched set rather than a merge with older entries.
                animationLocalDataSource.clearAndInsertAnimations(item)
            }

            // Returns true whatever the cached data holds, including null or empty, so this check
            // never declines a fetch.
            override suspend fun shouldFetch(data: Collection<CategoryWithAnimations>?): Boolean = true

            override fun loadFromDb(): Flow<List<CategoryWithAnimations>> {
                return animationLocalDataSource.getAnimations()
            }

            override suspend fun loadFromNetwork(): AnimationResponseDto {
                return iAnimationRemoteDataSource.getAnimations()
            }
        }.asFlow().map {
            // Result.map converts only successful values; an error Result is emitted as is,
            // without calling toAnimationCategory.
            it.map { categoryWithAnimationsList ->
                categoryWithAnimationsList.toAnimationCategory()
            }
        }
    }
}
