/*
 * Records downloaded assets by id and type and lets callers clear or observe them, passing every
 * call to AssetInfoLocalDataSource. Writes suspend, while reads return a Flow, so anyone
 * collecting getAssetByType sees later adds and clears as new lists.
 */
package io.invideo.shared.libs.assetdownloadstatus.data.sources

import io.invideo.shared.database.AssetType
import io.invideo.shared.database.persistent.DownloadedAssetEntity
import io.invideo.shared.libs.assetdownloadstatus.data.sources.local.AssetInfoLocalDataSource
import kotlinx.coroutines.flow.Flow

class AssetInfoRepository(private val assetInfoLocalDataSource: AssetInfoLocalDataSource) :
    IAssetInfoRepository {
    override suspend fun clearAssetInfo() {
        assetInfoLocalDataSource.clearAssetInfo()
    }

    override suspend fun addAssetToDB(assetId: String, assetType: AssetType) {
        assetInfoLocalDataSource.addAssetInfo(
            DownloadedAssetEntity(
                id = assetId,
                type = assetType
            )
        )
    }

    override fun getAssetByType(assetType: AssetType): Flow<List<String>> {
        return assetInfoLocalDataSource.getAssetByType(assetType)
    }
}
