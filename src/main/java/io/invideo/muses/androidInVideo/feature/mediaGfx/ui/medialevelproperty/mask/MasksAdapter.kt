/*
 * Supplies mask rows to the list. It looks up elements by mask id and creates a MaskViewHolder for
 * each row, handing each one the shared image loader and the id that marks the none mask.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.mask

import android.view.LayoutInflater
import android.view.ViewGroup
import io.invideo.libs.imageloader.coil.CoilImageLoader
import io.invideo.muses.androidInvideo.core.ui.base.BaseGfxListAdapter
import io.invideo.muses.androidInvideo.core.ui.base.OnItemActionListener
import io.invideo.muses.androidInvideo.feature.mediaGfx.databinding.ItemMaskBinding
import io.invideo.shared.libs.gfxservice.domain.data.MaskAssetData

internal class MasksAdapter(
    onItemActionListener: OnItemActionListener<MaskAssetData>,
    private val coilImageLoader: CoilImageLoader
) : BaseGfxListAdapter<MaskAssetData, MaskViewHolder>(onItemActionListener) {

    /**
     * Every holder treats the mask with this id as the none mask, which has no download and uses a
     * fixed icon.
     */
    private val maskNoneId = "NONE"

    /**
     * Throws NoSuchElementException when no item has this id; getElementOrNull is the form that
     * returns null instead. If ids repeat, the first match wins.
     */
    override fun getElementFromId(id: String): MaskAssetData {
        return getItemList().first { it.mask.id == id }
    }

    override fun getElementOrNull(id: String): MaskAssetData? {
        return getItemList().firstOrNull { it.mask.id == id }
    }

    override fun getElementId(element: MaskAssetData): String {
        return element.mask.id
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MaskViewHolder {
        return MaskViewHolder(
            binding = ItemMaskBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            coilImageLoader = coilImageLoader,
            maskNoneId = maskNoneId
        )
    }
}
