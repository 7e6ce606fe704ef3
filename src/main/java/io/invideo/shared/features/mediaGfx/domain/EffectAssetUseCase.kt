/*
 * Records an effect asset in the asset info store by its id, always tagged with the effect asset
 * type, on the disk dispatcher.
 */
package io.invideo.shared.features.mediaGfx.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.database.AssetType
import io.invideo.shared.libs.assetdownloadstatus.data.sources.IAssetInfoRepository

/**
 * This useCase used to add asset info into db
 */

public class EffectAssetUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val assetInfoRepository: IAssetInfoRepository,
) : SuspendUseCase<EffectAssetUseCase.Param, Unit>(appDispatchers.disk, crashReporter) {

    override suspend fun execute(parameter: Param) {
        // The type is fixed to EFFECT, so callers pass only the asset id.
        assetInfoRepository.addAssetToDB(
            assetId = parameter.assetId,
            assetType = AssetType.EFFECT,
        )
    }

    public data class Param(val assetId: String)
}
