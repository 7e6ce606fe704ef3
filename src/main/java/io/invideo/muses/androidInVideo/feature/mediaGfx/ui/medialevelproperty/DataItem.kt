/*
 * Models the rows of the gfx list as a sealed hierarchy whose one subclass wraps a BaseGfxData
 * with its category id and a GfxType that the adapter uses to pick the row layout.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty

import io.invideo.shared.libs.gfxservice.domain.data.BaseGfxData

sealed class DataItem {
    abstract val itemId: String
    abstract val gfxCategoryId: String
    abstract fun gfxType(): GfxType

    data class GfxItem(
        val gfxData: BaseGfxData,
        val categoryId: String,
        val gfxType: GfxType
    ) : DataItem() {
        /**
         * Read from gfxData on every access, so it always matches the wrapped data.
         */
        override val itemId: String
            get() = gfxData.id

        override val gfxCategoryId: String
            get() = categoryId

        override fun gfxType(): GfxType {
            return gfxType
        }
    }

    enum class GfxType {
        GFX,
        TRANSITION
    }
}
