/*
 * Records a pattern asset id in the asset info database under the PATTERN type, on the disk
 * dispatcher via the SuspendUseCase base.
 */
package io.invideo.shared.features.editorGfx.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.database.AssetType
import io.invideo.shared.libs.assetdownloadstatus.data.sources.IAssetInfoRepository

class PatternAssetUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val assetInfoRepository: IAssetInfoRepository
) : SuspendUseCase<PatternAssetUseCase.Param, Unit>(
     appDispatchers.disk, crashReporter
) {
    data class Param(val assetId: String)

    override suspend fun execute(parameter: Param) {
        /**
         * PatternListUseCase looks up assets of this same type to set isDownloaded, so the type
         * here must match.
         */
        assetInfoRepository.addAssetToDB(parameter.assetId, AssetType.PATTERN)
    }
}
