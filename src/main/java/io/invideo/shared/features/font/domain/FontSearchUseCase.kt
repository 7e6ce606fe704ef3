/*
 * Searches fonts once by a text query and tags each result with whether its id is among the
 * downloaded font assets. Unlike the list use case, it returns a single snapshot that does not
 * update later.
 */
package io.invideo.shared.features.font.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.database.AssetType
import io.invideo.shared.features.font.domain.data.FontData
import io.invideo.shared.libs.assetdownloadstatus.data.sources.IAssetInfoRepository
import kotlinx.coroutines.flow.first

class FontSearchUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val fontRepository: IFontRepository,
    private val assetInfoRepository: IAssetInfoRepository
) : SuspendUseCase<FontSearchUseCase.Param, List<FontData>>(
    appDispatchers.disk,
    crashReporter
) {
    data class Param(
        var searchParam: String
    )

    override suspend fun execute(parameter: Param): List<FontData> {
        val serverFontResults =
            fontRepository.getFonts(parameter.searchParam)
        /**
         * first() suspends until the asset flow emits, then takes only that one value and cancels
         * the collection.
         */
        val downlaodedAssets = assetInfoRepository.getAssetByType(AssetType.FONT).first().toSet()
        /**
         * Each font's id is checked against the snapshot set, so a font downloaded after this call
         * still shows as not downloaded.
         */
        return serverFontResults.map { FontData(it, downlaodedAssets.contains(it.id)) }
    }
}
