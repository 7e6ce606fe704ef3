/*
 * Fulfils the domain sync-details repository contract by wrapping a given ID in a request DTO and
 * passing it to the remote data source.
 */
package io.invideo.shared.features.syncDetails.data

import io.invideo.shared.features.syncDetails.data.sources.remote.RecordAppsflyerIdRequestDTO
import io.invideo.shared.features.syncDetails.data.sources.remote.SyncDetailsRemoteDataSource
import io.invideo.shared.features.syncDetails.domain.ISyncDetailsRepository

class SyncDetailsRepository(
    private val remoteDataSource: SyncDetailsRemoteDataSource
) : ISyncDetailsRepository {

    override suspend fun recordAppsflyerId(id: String) {
        // Exceptions from the remote call propagate to the caller unchanged.
        remoteDataSource.recordAppsflyerId(
            RecordAppsflyerIdRequestDTO(id)
        )
    }
}
