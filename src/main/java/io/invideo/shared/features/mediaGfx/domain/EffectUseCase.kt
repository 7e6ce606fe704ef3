/*
 * Streams effect categories by merging the repository's effect catalogue with the set of effect
 * asset ids recorded in asset info. Each time either flow emits, combine rebuilds the list.
 * Effects of unknown shader kind are removed, and each remaining effect is marked downloaded when
 * its id is in the set. An Err from the catalogue is forwarded unchanged.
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
import io.invideo.shared.libs.gfxservice.domain.data.EffectCategory
import io.invideo.shared.libs.gfxservice.domain.data.ShaderKind
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map

class EffectUseCase(
  appDispatchers: AppDispatchers,
  crashReporter: CrashReporter,
  private val mediaGfxRepository: IMediaGfxRepository,
  private val assetInfoRepository: IAssetInfoRepository
) : FlowUseCase<Unit, List<EffectCategory>>(
  dispatcher = appDispatchers.disk,
  crashReporter = crashReporter,
) {
  override fun execute(parameters: Unit): Flow<Result<List<EffectCategory>, Throwable>> {
    // The asset list becomes a Set, so each contains check is a hash lookup. combine produces
    // nothing until both flows have emitted at least once.
    return combine(
      mediaGfxRepository.getEffects(), assetInfoRepository.getAssetByType(AssetType.EFFECT)
        .map { it.toSet() }
    ) { effectCategoriesResult, downloadedEffectIds ->
      when (effectCategoriesResult) {
        is Ok -> {
          val list = effectCategoriesResult.value.mapNotNull { category ->
            val filteredData =
              category.gfxData.filter { it.shaderKind != ShaderKind.UNKNOWN }.map { gfx ->
                gfx.copy(isDownloaded = downloadedEffectIds.contains(gfx.id))
              }
              category.copy(gfxData = filteredData).takeIf { category.gfxData.isNotEmpty() }
          }
          Ok(list)
        }
        is Err -> effectCategoriesResult
      }
    }
  }
}
