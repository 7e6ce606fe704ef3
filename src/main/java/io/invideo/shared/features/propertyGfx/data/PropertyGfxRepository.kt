/*
 * Implements the domain repository by forwarding each of its four lists to the matching property
 * of the local data source. The repository stores no lists of its own. Every read goes through to
 * the data source getter, which builds the list again by calling its function.
 */
package io.invideo.shared.features.propertyGfx.data

import io.invideo.shared.features.propertyGfx.data.sources.local.PropertyGfxLocalDataSource
import io.invideo.shared.features.propertyGfx.domain.IPropertyGfxRepository
import io.invideo.shared.features.propertyGfx.domain.data.ShadowPreset
import io.invideo.shared.libs.gfxservice.domain.data.Background
import io.invideo.shared.libs.gfxservice.domain.data.PropertyModifier
import io.invideo.shared.libs.gfxservice.domain.data.Shadow
import io.invideo.shared.libs.gfxservice.domain.data.Stroke

/**
 * Takes the data source through the constructor, so the lists can be swapped for another source.
 */
internal class PropertyGfxRepository(
  private val propertyGfxLocalDataSource: PropertyGfxLocalDataSource,
) : IPropertyGfxRepository {
  
  override val backgroundModifiers: List<PropertyModifier<Background>>
    get() = propertyGfxLocalDataSource.propertyBackgroundModifiers
  
  override val shadowModifiers: List<PropertyModifier<Shadow>>
    get() = propertyGfxLocalDataSource.propertyShadowModifiers
  
  /**
   * Presets are plain ShadowPreset values, not PropertyModifier wrappers, so they stay separate
   * from shadowModifiers.
   */
  override val shadowPresets: List<ShadowPreset>
    get() = propertyGfxLocalDataSource.propertyShadowPresets
  
  override val strokeModifiers: List<PropertyModifier<Stroke>>
    get() = propertyGfxLocalDataSource.propertyStrokeModifiers
}
