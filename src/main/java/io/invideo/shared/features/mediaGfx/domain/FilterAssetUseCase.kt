/*
 * Adds the given asset id to the asset database as AssetType.FILTER, with the disk dispatcher
 * handed to the base use case.
 */
package io.invideo.shared.features.mediaGfx.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.database.AssetType
import io.invideo.shared.libs.assetdownloadstatus.data.sources.IAssetInfoRepository

class FilterAssetUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val assetInfoRepository: IAssetInfoRepository
) :
    SuspendUseCase<FilterAssetUseCase.Param, Unit>(
        dispatcher = appDispatchers.disk,
        crashReporter = crashReporter
    ) {

    override suspend fun execute(parameter: FilterAssetUseCase.Param) {
        // Nothing is returned, and what happens when the id is already stored is left to
        // addAssetToDB.
        assetInfoRepository.addAssetToDB(parameter.assetId, AssetType.FILTER)
    }

    data class Param(val assetId: String)
}
