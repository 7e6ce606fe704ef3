/*
 * Records a mask asset id in the asset database under the MASK type. It runs as a suspend use case
 * on the disk dispatcher.
 */
package io.invideo.shared.features.mediaGfx.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.database.AssetType
import io.invideo.shared.libs.assetdownloadstatus.data.sources.IAssetInfoRepository

class MaskAssetUseCase constructor(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val assetInfoRepository: IAssetInfoRepository
): SuspendUseCase<MaskAssetUseCase.Param, Unit>(appDispatchers.disk, crashReporter) {

    override suspend fun execute(parameter: Param) {
        assetInfoRepository.addAssetToDB(parameter.assetId, AssetType.MASK)
    }

    /**
     * Wraps the single id so that the use case fits SuspendUseCase's one-parameter signature.
     */
    data class Param(
        val assetId : String
    )
}
