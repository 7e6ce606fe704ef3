/*
 * Returns the shadow presets as a suspend use case. It extends SuspendUseCase directly, because
 * presets are not PropertyModifier values.
 */
package io.invideo.shared.features.propertyGfx.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.propertyGfx.domain.data.ShadowPreset

class ShadowPresetUseCase(
  appDispatchers: AppDispatchers,
  crashReporter: CrashReporter,
  private val propertyGfxRepository: IPropertyGfxRepository,
) : SuspendUseCase<Unit, List<ShadowPreset>>(appDispatchers.disk, crashReporter) {
  
  /**
   * The Unit parameter is not used, and the repository list is returned unchanged.
   */
  override suspend fun execute(parameter: Unit): List<ShadowPreset> =
    propertyGfxRepository.shadowPresets
}
