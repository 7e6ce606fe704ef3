/*
 * Builds the property-graphics lists by calling functions from the presentation package, not by
 * reading storage or a network. Each getter calls its function on every access, and the class
 * holds no state. Two reads can therefore return different list instances, and no list is kept
 * between reads.
 */
package io.invideo.shared.features.propertyGfx.data.sources.local

import io.invideo.shared.features.propertyGfx.domain.data.ShadowPreset
import io.invideo.shared.features.propertyGfx.presentation.getBackgroundModifiers
import io.invideo.shared.features.propertyGfx.presentation.getShadowModifiers
import io.invideo.shared.features.propertyGfx.presentation.getShadowPresets
import io.invideo.shared.features.propertyGfx.presentation.getStrokeModifiers
import io.invideo.shared.libs.gfxservice.domain.data.Background
import io.invideo.shared.libs.gfxservice.domain.data.PropertyModifier
import io.invideo.shared.libs.gfxservice.domain.data.Shadow
import io.invideo.shared.libs.gfxservice.domain.data.Stroke

/**
 * Has no constructor parameters, so the repository can create it directly with no setup.
 */
internal class PropertyGfxLocalDataSource {
  
  val propertyBackgroundModifiers: List<PropertyModifier<Background>>
    get() = getBackgroundModifiers()
  
  val propertyShadowModifiers: List<PropertyModifier<Shadow>>
    get() = getShadowModifiers()
  
  val propertyShadowPresets: List<ShadowPreset>
    get() = getShadowPresets()
  
  /**
   * Stroke modifiers follow the same pattern as the background and shadow lists above.
   */
  val propertyStrokeModifiers: List<PropertyModifier<Stroke>>
    get() = getStrokeModifiers()
}
