/*
 * Defines the four read-only lists a property-graphics repository must provide. Three are
 * PropertyModifier lists for background, shadow and stroke.
 */
package io.invideo.shared.features.propertyGfx.domain

import io.invideo.shared.features.propertyGfx.domain.data.ShadowPreset
import io.invideo.shared.libs.gfxservice.domain.data.Background
import io.invideo.shared.libs.gfxservice.domain.data.PropertyModifier
import io.invideo.shared.libs.gfxservice.domain.data.Shadow
import io.invideo.shared.libs.gfxservice.domain.data.Stroke

interface IPropertyGfxRepository {
  
  val backgroundModifiers: List<PropertyModifier<Background>>
  
  val shadowModifiers: List<PropertyModifier<Shadow>>
  
  /**
   * The only member here that is not a PropertyModifier list, so it has its own use case.
   */
  val shadowPresets: List<ShadowPreset>
  
  val strokeModifiers: List<PropertyModifier<Stroke>>
}
