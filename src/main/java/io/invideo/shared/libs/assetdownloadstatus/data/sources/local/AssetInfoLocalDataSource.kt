/*
 * Reads and writes the downloaded-asset entries through SQLDelight queries on PersistentDatabase.
 * Writes switch to the disk dispatcher, while reads are exposed as a Flow that re-emits when the
 * data changes.
 */
package io.invideo.shared.libs.assetdownloadstatus.data.sources.local

import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToList
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.shared.database.AssetType
import io.invideo.shared.database.persistent.DownloadedAssetEntity
import io.invideo.shared.database.persistent.PersistentDatabase
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

class AssetInfoLocalDataSource(
    private val appDispatchers: AppDispatchers,
    private val persistentDatabase: PersistentDatabase
) {
    suspend fun addAssetInfo(assetEntity: DownloadedAssetEntity) {
        withContext(appDispatchers.disk) {
            persistentDatabase.downloadedAssetEntityQueries.insert(
                downloadedAssetEntity = assetEntity
            )
        }
    }

    /**
     * This method does not suspend. asFlow runs the query when collected and again whenever
     * SQLDelight signals a change to it, so inserts and clears made here reach collectors as fresh
     * lists.
     */
    fun getAssetByType(assetType: AssetType): Flow<List<String>> {
        return persistentDatabase.downloadedAssetEntityQueries.selectEntryByType(
            asset_type = assetType
        ).asFlow().mapToList()
    }

    suspend fun clearAssetInfo() {
        withContext(appDispatchers.disk) {
            persistentDatabase.downloadedAssetEntityQueries.clear()
        }
    }
}
