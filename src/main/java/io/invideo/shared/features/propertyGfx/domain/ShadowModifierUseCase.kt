/*
 * Gives the shadow modifier list as a suspend use case. It does this by subclassing the shared
 * modifier base.
 */
package io.invideo.shared.features.propertyGfx.domain

import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.libs.gfxservice.domain.data.PropertyModifier
import io.invideo.shared.libs.gfxservice.domain.data.Shadow

class ShadowModifierUseCase(
  appDispatchers: AppDispatchers,
  crashReporter: CrashReporter,
  private val contourGfxRepository: IPropertyGfxRepository
) : BasePropertyModifierUseCase<Shadow>(appDispatchers,crashReporter) {
  
  /**
   * The repository is named contourGfxRepository here, but it is the same IPropertyGfxRepository
   * type.
   */
  override fun executeModifier() = contourGfxRepository.shadowModifiers
}
