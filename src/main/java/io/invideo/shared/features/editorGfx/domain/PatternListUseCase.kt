/*
 * Pairs each repository pattern with a downloaded flag by combining the pattern flow with the
 * stored PATTERN assets; combine re-emits whenever either source changes, once both have emitted.
 */
package io.invideo.shared.features.editorGfx.domain

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import io.invideo.arch.core.domain.FlowUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.database.AssetType
import io.invideo.shared.features.editorGfx.domain.data.PatternData
import io.invideo.shared.libs.assetdownloadstatus.data.sources.IAssetInfoRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map

class PatternListUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val mediaGfxRepository: IEditorGfxRepository,
    private val assetInfoRepository: IAssetInfoRepository
) : FlowUseCase<Unit, List<PatternData>>(
     appDispatchers.disk, crashReporter
) {
    override fun execute(parameters: Unit): Flow<Result<List<PatternData>, Throwable>> {
        val patternsFlow = mediaGfxRepository.getPatterns()
        // A set makes each per-pattern contains check a hash lookup.
        val listOfAssetsFlow = assetInfoRepository.getAssetByType(AssetType.PATTERN).map { it.toSet() }

        // Inside the lambda, patternsFlow is the latest Result and listOfAssetsFlow the latest
        // set, not flows.
        return patternsFlow.combine(listOfAssetsFlow) { patternsFlow, listOfAssetsFlow ->
            when (patternsFlow) {
                is Ok -> {
                    // For example, patterns a and b with an asset set holding only b's id give a
                    // not downloaded and b downloaded.
                    val patternsList = patternsFlow.value.map { PatternData(pattern = it, isDownloaded = listOfAssetsFlow.contains(it.id)) }
                    Ok(patternsList)
                }

                is Err -> patternsFlow
            }
        }
    }
}
