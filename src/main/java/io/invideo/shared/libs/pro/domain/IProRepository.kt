/*
 * Contract for reading subscription status, either as a stream or as a single suspending check.
 */
package io.invideo.shared.libs.pro.domain

import kotlinx.coroutines.flow.Flow

interface IProRepository {
    fun observeSubscription(): Flow<Boolean>
    suspend fun isProUser(): Boolean
}
