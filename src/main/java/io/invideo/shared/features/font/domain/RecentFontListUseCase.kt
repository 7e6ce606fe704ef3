/*
 * Streams the recent fonts, each paired with a downloaded flag, by joining the recent-font flow
 * with the stored font-asset flow. The disk dispatcher and crash reporter are handed to the
 * FlowUseCase base.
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

class RecentFontListUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val fontRepository: IFontRepository,
    private val assetInfoRepository: IAssetInfoRepository,
) : FlowUseCase<Unit, List<FontData>>(appDispatchers.disk, crashReporter) {

    override fun execute(parameters: Unit): Flow<Result<List<FontData>, Throwable>> {
        val recentFonts = fontRepository.getRecentFonts()
        val assetList = assetInfoRepository.getAssetByType(AssetType.FONT)

        // A recent font counts as downloaded when its id is among the stored font assets
        return recentFonts.combine(assetList.map { it.toSet() }) { result, dataSet ->
            result.map {
                // Only an Ok result is rebuilt, and an Err passes through unchanged. Once both
                // sources have emitted, a fresh list is produced whenever either one emits again.
                it.fonts.map { font ->
                    FontData(font, dataSet.contains(font.id))
                }
            }
        }
    }
}
