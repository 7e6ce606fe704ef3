/*
 * A named group of Effect items, typed so that gfxData holds only effects.
 */
package io.invideo.shared.libs.gfxservice.domain.data

data class EffectCategory(
    override val id: String,
    override val name: String,
    override val gfxData: List<Effect>
) : GfxCategory()
