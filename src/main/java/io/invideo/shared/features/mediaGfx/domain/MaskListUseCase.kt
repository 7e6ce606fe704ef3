/*
 * Builds the mask picker list as a flow. Masks from the media-gfx repository are combined with the
 * mask asset ids recorded in the asset-info store. Each mask is tagged with whether its id is
 * recorded, and a placeholder entry is put first. The result re-emits whenever either source
 * emits, and a repository error passes through unchanged.
 */
package io.invideo.shared.features.mediaGfx.domain

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import io.invideo.arch.core.domain.FlowUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.database.AssetType
import io.invideo.shared.libs.assetdownloadstatus.data.sources.IAssetInfoRepository
import io.invideo.shared.libs.gfxservice.domain.data.Mask
import io.invideo.shared.libs.gfxservice.domain.data.MaskAssetData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map

class MaskListUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,

    private val mediaGfxRepository: IMediaGfxRepository,
    private val assetInfoRepository: IAssetInfoRepository
) : FlowUseCase<Unit, List<MaskAssetData>>(appDispatchers.disk, crashReporter) {

    companion object {
        const val MASK_NONE_ID = "NONE"
        private const val MASK_NONE_NAME = "None"
    }

    override fun execute(parameters: Unit): Flow<Result<List<MaskAssetData>, Throwable>> {
        val maskListFlow = mediaGfxRepository.getMasks()

        // Converted to a set so that each per-mask lookup is a hash check rather than a list scan.
        val assetIdsFlow = assetInfoRepository.getAssetByType(AssetType.MASK).map {
            it.toSet()
        }

        return maskListFlow.combine(assetIdsFlow) { maskListResult, assetIdSet ->
            when (maskListResult) {
                is Ok -> {
                    val maskDataList = maskListResult.value.map { mask ->
                        MaskAssetData(mask, assetIdSet.contains(mask.id))
                    }.toMutableList()

                    // The placeholder is inserted at index 0 after tagging, so it is never looked
                    // up in the id set. For masks A and B with only B recorded, the list is None,
                    // A (false), B (true).
                    maskDataList.add(0, getMaskNone())

                    Ok(maskDataList)
                }
                is Err -> maskListResult
            }
        }
    }

    private fun getMaskNone() = MaskAssetData(
        mask = Mask(
            id = MASK_NONE_ID,
            name = MASK_NONE_NAME,
            thumbnailUrl = "",
            imageUrl = "",
            isPro = false
        ),
        isDownloaded = false
    )
}
