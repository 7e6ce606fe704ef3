/*
 * Names a subcategory and exposes its animations as the category's gfx data.
 */
package io.invideo.shared.libs.gfxservice.domain.data

data class AnimationSubcategory(
    override val id: String,
    override val name: String,
    override val gfxData: List<Animation>
) : GfxCategory()
