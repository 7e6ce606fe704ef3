/*
 * Builds the transition picker as a flow of categories. Repository transitions are combined with
 * the recorded transition asset ids, and entries of unknown shader kind are removed. Each
 * remaining entry is marked downloaded when its id is recorded, and a None category is placed
 * first. The flow re-emits whenever either source emits, and a repository error passes through
 * unchanged.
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
import io.invideo.shared.libs.gfxservice.domain.data.ShaderKind
import io.invideo.shared.libs.gfxservice.domain.data.Transition
import io.invideo.shared.libs.gfxservice.domain.data.TransitionCategory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map

class TransitionUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,

    private val mediaGfxRepository: IMediaGfxRepository,
    private val assetInfoRepository: IAssetInfoRepository
) : FlowUseCase<Unit, List<TransitionCategory>>(appDispatchers.disk, crashReporter) {

    override fun execute(parameters: Unit): Flow<Result<List<TransitionCategory>, Throwable>> {
        val transitionsFlow = mediaGfxRepository.getTransitions()
        val assetIdsFlow = assetInfoRepository.getAssetByType(AssetType.TRANSITION).map {
            it.toSet()
        }

        return transitionsFlow.combine(assetIdsFlow) { transitionResult, assetIdSet ->
            when (transitionResult) {
                is Ok -> {
                    // mapNotNull drops a category only when takeIf yields null, which happens when
                    // the category arrived with an empty gfxData list.
                    val optimizedTransitions = transitionResult.value.mapNotNull { category ->
                        val updatedTransitions = category.gfxData.filter {
                            it.shaderKind != ShaderKind.UNKNOWN
                        }.map {
                            // For example, with recorded ids {t2}, entries t1 and t2 become t1
                            // (false) and t2 (true).
                            it.copy(isDownloaded = assetIdSet.contains(it.id))
                        }

                        category.copy(gfxData = updatedTransitions).takeIf {
                            category.gfxData.isNotEmpty()
                        }
                    }

                    // Added after the filtering, so its single UNKNOWN-kind transition is kept
                    // even though the filter would otherwise remove it.
                    val noneCategory = getNoneCategory()
                    val allCategories = mutableListOf<TransitionCategory>(noneCategory)
                    allCategories.addAll(optimizedTransitions)
                    Ok(allCategories)
                }
                is Err -> transitionResult
            }
        }
    }

    /**
     * The fixed ids TRANSITION_NONE and CAT_NONE identify the placeholder, which has empty URLs
     * and an empty resource map.
     */
    private fun getNoneCategory(): TransitionCategory {
        val transition = Transition(
            id = "TRANSITION_NONE",
            name = "None",
            thumbnailUrl = "",
            isPro = false,
            shaderKind = ShaderKind.UNKNOWN,
            resourceMap = emptyMap()
        )
        return TransitionCategory(
            id = "CAT_NONE",
            name = "None",
            gfxData = listOf(transition)
        )
    }
}
