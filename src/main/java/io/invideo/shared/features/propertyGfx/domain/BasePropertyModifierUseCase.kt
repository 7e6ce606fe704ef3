/*
 * Holds the shared path for the modifier use cases. A subclass supplies one plain, non-suspending
 * function that returns a list for its property type.
 */
package io.invideo.shared.features.propertyGfx.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.libs.gfxservice.domain.data.Property
import io.invideo.shared.libs.gfxservice.domain.data.PropertyModifier

/**
 * Hands the disk dispatcher and the crash reporter to SuspendUseCase.
 */
abstract class BasePropertyModifierUseCase<T : Property>(
  appDispatchers: AppDispatchers,
  crashReporter: CrashReporter,
) : SuspendUseCase<Unit, List<PropertyModifier<T>>>(
  appDispatchers.disk,
  crashReporter
) {
  
  abstract fun executeModifier(): List<PropertyModifier<T>>
  
  /**
   * Ignores the Unit parameter and returns whatever executeModifier gives back.
   */
  override suspend fun execute(parameter: Unit): List<PropertyModifier<T>> = executeModifier()
}
