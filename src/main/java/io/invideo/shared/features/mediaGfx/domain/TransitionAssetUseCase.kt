/*
 * Records a transition's asset id in the asset-info store under the TRANSITION type. The disk
 * dispatcher and crash reporter go to the base suspend use case. TransitionUseCase reads these
 * recorded ids to mark transitions as downloaded.
 */
package io.invideo.shared.features.mediaGfx.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.database.AssetType
import io.invideo.shared.libs.assetdownloadstatus.data.sources.IAssetInfoRepository

class TransitionAssetUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,

    private val assetInfoRepository: IAssetInfoRepository
) : SuspendUseCase<TransitionAssetUseCase.Param, Unit>(appDispatchers.disk, crashReporter) {

    override suspend fun execute(parameter: Param) {
        assetInfoRepository.addAssetToDB(
            assetId = parameter.assetId,
            assetType = AssetType.TRANSITION
        )
    }

    data class Param(val assetId: String)
}
