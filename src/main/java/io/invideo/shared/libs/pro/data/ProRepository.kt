/*
 * Implements IProRepository by passing both the subscription stream and the one-time pro check
 * straight to the local data source, with no caching or mapping.
 */
package io.invideo.shared.libs.pro.data

import io.invideo.shared.libs.pro.data.local.ProLocalDataSource
import io.invideo.shared.libs.pro.domain.IProRepository
import kotlinx.coroutines.flow.Flow

internal class ProRepository(
	private val proLocalDataSource: ProLocalDataSource
) : IProRepository {
	override fun observeSubscription(): Flow<Boolean> {
		return proLocalDataSource.observeSubscription()
	}

	override suspend fun isProUser(): Boolean {
		return proLocalDataSource.isProUse()
	}
}
