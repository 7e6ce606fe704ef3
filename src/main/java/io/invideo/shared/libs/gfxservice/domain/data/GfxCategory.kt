/*
 * Sealed base for graphics categories: each has an id, a name and a list of BaseGfxData.
 */
package io.invideo.shared.libs.gfxservice.domain.data

sealed class GfxCategory {
    abstract val id: String
    abstract val name: String
    abstract val gfxData: List<BaseGfxData>
}
