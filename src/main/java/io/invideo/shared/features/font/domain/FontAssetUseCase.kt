/*
 * Registers an asset id in the asset info store under the font asset type, as a suspend use case
 * on the disk dispatcher given to its base class.
 */
package io.invideo.shared.features.font.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.database.AssetType
import io.invideo.shared.libs.assetdownloadstatus.data.sources.IAssetInfoRepository

class FontAssetUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val assetInfoRepository: IAssetInfoRepository,
) : SuspendUseCase<FontAssetUseCase.Param, Unit>(appDispatchers.disk, crashReporter) {

    override suspend fun execute(parameter: Param) {
        // The type is fixed to FONT, so every id passed here is stored as a font asset.
        assetInfoRepository.addAssetToDB(parameter.assetId, AssetType.FONT)
    }

    data class Param(val assetId: String)
}
