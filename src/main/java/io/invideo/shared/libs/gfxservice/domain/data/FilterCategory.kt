/*
 * A named group of Filter items, typed so that gfxData holds only filters.
 */
package io.invideo.shared.libs.gfxservice.domain.data

data class FilterCategory(
    override val id: String,
    override val name: String,
    override val gfxData: List<Filter>
) : GfxCategory()
