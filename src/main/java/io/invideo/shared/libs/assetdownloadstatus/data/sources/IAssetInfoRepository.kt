/*
 * Contract for storing, clearing and observing downloaded asset entries by AssetType; Koin binds
 * it to AssetInfoRepository.
 */
package io.invideo.shared.libs.assetdownloadstatus.data.sources

import io.invideo.shared.database.AssetType
import kotlinx.coroutines.flow.Flow

interface IAssetInfoRepository {
    fun getAssetByType(
        assetType: AssetType
    ): Flow<List<String>>

    suspend fun addAssetToDB(assetId: String, assetType: AssetType)
    suspend fun clearAssetInfo()
}
