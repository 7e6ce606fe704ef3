/*
 * Resolves a font by id by reading the local cache first and calling the remote source only when
 * the cache has no matching row. Either result is mapped to the domain Font through the toFont
 * extensions.
 */
package io.invideo.shared.libs.fontservice.data

import io.invideo.shared.libs.fontservice.data.sources.local.FontServiceLocalDataSource
import io.invideo.shared.libs.fontservice.data.sources.remote.FontServiceRemoteDataSource
import io.invideo.shared.libs.fontservice.data.sources.remote.toFont
import io.invideo.shared.libs.fontservice.domain.IFontServiceRepository
import io.invideo.shared.libs.fontservice.domain.data.Font

internal class FontServiceRepository(
    private val localDataSource: FontServiceLocalDataSource,
    private val remoteDataSource: FontServiceRemoteDataSource,
) : IFontServiceRepository {

    /**
     * A font fetched remotely is returned without this method storing it locally, so a later call
     * for the same id goes remote again unless something else fills the cache.
     */
    override suspend fun getFont(id: String): Font =
        localDataSource.getFont(id = id)?.toFont() ?: run {
            // If not found locally, fetch from remote data source
            remoteDataSource.getFont(id = id).toFont()
        }
}
