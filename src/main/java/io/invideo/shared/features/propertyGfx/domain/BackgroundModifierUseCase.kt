/*
 * Supplies the background modifier list as a suspend use case. It does this by reading the
 * repository's backgroundModifiers through the base class.
 */
package io.invideo.shared.features.propertyGfx.domain

import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.libs.gfxservice.domain.data.Background
import io.invideo.shared.libs.gfxservice.domain.data.PropertyModifier

class BackgroundModifierUseCase(
  appDispatchers: AppDispatchers,
  crashReporter: CrashReporter,
  private val propertyGfxRepository: IPropertyGfxRepository
) : BasePropertyModifierUseCase<Background>(appDispatchers,crashReporter) {
  
  /**
   * Returns the repository list as is, with no filtering or sorting.
   */
  override fun executeModifier() = propertyGfxRepository.backgroundModifiers
}
