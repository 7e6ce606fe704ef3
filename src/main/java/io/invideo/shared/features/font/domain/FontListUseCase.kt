/*
 * Builds a live font list for one category, sorted by family, with each font flagged as downloaded
 * or not. The repository's font flow is sorted inside its Result and then combined with the flow
 * of downloaded font assets. A new list is emitted whenever either source changes. Repository
 * errors pass through unchanged.
 */
package io.invideo.shared.features.font.domain

import com.github.michaelbull.result.Result
import com.github.michaelbull.result.map
import io.invideo.arch.core.domain.FlowUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.database.AssetType
import io.invideo.shared.features.font.domain.data.FontData
import io.invideo.shared.libs.assetdownloadstatus.data.sources.IAssetInfoRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map

class FontListUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val fontRepository: IFontRepository,
    private val assetInfoRepository: IAssetInfoRepository
) : FlowUseCase<FontListUseCase.Param, List<FontData>>(appDispatchers.disk, crashReporter) {

    /**
     * A null categoryId reaches the repository as null, the same as "ALL".
     */
    data class Param(
        var categoryId: String?
    )

    override fun execute(parameters: Param): Flow<Result<List<FontData>, Throwable>> {
        // "ALL" means no category filter
        val fontResult =
            fontRepository.getFonts(parameters.categoryId.takeIf { it != "ALL" })
                .map { fontResultValue ->
                    fontResultValue.map { fontList ->
                        return@map fontList.fonts.sortedBy { it.family }
                    }
                }

        /**
         * Turned into a set so that each per-font membership check is a hash lookup rather than a
         * list scan.
         */
        val downloadedAssets = assetInfoRepository.getAssetByType(AssetType.FONT).map { it.toSet() }
        /**
         * combine waits for both flows to emit once, then emits again whenever either one changes,
         * so download status updates without fetching the fonts again.
         */
        return fontResult.combine(downloadedAssets) { fonts, downloadedAssets ->
            fonts.map {
                // The outer map is the Result map, so only a successful list is wrapped into
                // FontData and an error stays as it is.
                it.map { font ->
                    FontData(
                        font,
                        downloadedAssets.contains(font.id)
                    )
                }
            }
        }
    }
}
