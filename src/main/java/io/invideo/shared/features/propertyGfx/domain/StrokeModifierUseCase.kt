/*
 * Gives the stroke modifier list as a suspend use case. It does this by subclassing the shared
 * modifier base.
 */
package io.invideo.shared.features.propertyGfx.domain

import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.libs.gfxservice.domain.data.PropertyModifier
import io.invideo.shared.libs.gfxservice.domain.data.Stroke

class StrokeModifierUseCase(
  appDispatchers: AppDispatchers,
  crashReporter: CrashReporter,
  private val contourGfxRepository: IPropertyGfxRepository
) : BasePropertyModifierUseCase<Stroke>(appDispatchers, crashReporter) {
  
  /**
   * Reads strokeModifiers, so the result depends only on the injected repository's list.
   */
  override fun executeModifier() = contourGfxRepository.strokeModifiers
}
