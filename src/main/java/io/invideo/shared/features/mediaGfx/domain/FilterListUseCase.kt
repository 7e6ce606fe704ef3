/*
 * Produces a live list of filter categories whose items carry a downloaded flag. The repository's
 * filter flow and the flow of stored filter asset ids are combined, so a change in either re-emits
 * the whole list. A failed filter Result passes through unchanged, and nothing is emitted until
 * both flows have produced a value.
 */
package io.invideo.shared.features.mediaGfx.domain

import com.github.michaelbull.result.Result
import com.github.michaelbull.result.map
import io.invideo.arch.core.domain.FlowUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.database.AssetType
import io.invideo.shared.libs.assetdownloadstatus.data.sources.IAssetInfoRepository
import io.invideo.shared.libs.gfxservice.domain.data.FilterCategory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map

/**
 * Work runs on the disk dispatcher, and crash reporting is handed to the FlowUseCase base.
 */
class FilterListUseCase constructor(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val mediaGfxRepository: IMediaGfxRepository,
    private val assetInfoRepository: IAssetInfoRepository
) : FlowUseCase<Unit, List<FilterCategory>>(appDispatchers.disk, crashReporter) {

    override fun execute(parameters: Unit): Flow<Result<List<FilterCategory>, Throwable>> {
        val filtersListFlow = mediaGfxRepository.getFilters()
        val filterAssetsId = assetInfoRepository.getAssetByType(AssetType.FILTER)
        // A set gives constant-time id lookups and drops duplicates, so ids [a, a, b] become {a,
        // b}.
        val changeStatsOfFilters = filterAssetsId.map { it.toSet<String>() }

        // A filter is marked downloaded when its id is among the stored filter assets
        return combine(filtersListFlow, changeStatsOfFilters) { filterList, filterSet ->
            filterList.map {
                // Categories and gfxData items are copied, not mutated, so only isDownloaded
                // differs from the repository values.
                it.map {  filterCategories ->
                    filterCategories.copy(
                        gfxData =  filterCategories.gfxData.map { gfxData ->
                            gfxData.copy(
                                isDownloaded = filterSet.contains(gfxData.id)
                            )
                        }
                    )
                }
            }
        }
    }
}
