/*
 * Adapts a list of FontData into rows that each use RecentFontViewHolder, inflated from
 * ItemFontBinding and given the one CoilImageLoader passed at construction. Items are keyed by
 * font.id, so the lookups below match the element id reported to the base adapter.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.ui.textscreen.font

import android.view.LayoutInflater
import android.view.ViewGroup

import io.invideo.libs.imageloader.coil.CoilImageLoader
import io.invideo.muses.androidInvideo.core.ui.base.BaseGfxListAdapter
import io.invideo.muses.androidInvideo.core.ui.base.OnItemActionListener
import io.invideo.muses.androidInvideo.feature.editorGfx.databinding.ItemFontBinding
import io.invideo.muses.androidInvideo.feature.editorGfx.ui.textscreen.font.recent.RecentFontViewHolder
import io.invideo.shared.features.font.domain.data.FontData

internal class FontAdapter(
    private val coilImageLoader: CoilImageLoader,
    onItemActionListener: OnItemActionListener<FontData>,
) : BaseGfxListAdapter<FontData, RecentFontViewHolder>(onItemActionListener) {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecentFontViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        val binding = ItemFontBinding.inflate(inflater, parent, false)
        return RecentFontViewHolder(
            binding = binding,
            coilImageLoader = coilImageLoader,
        )
    }

    /**
     * Throws NoSuchElementException when no item has this id; if ids repeat, the first match in
     * list order wins.
     */
    override fun getElementFromId(id: String): FontData = getItemList().first { it.font.id == id }

    override fun getElementOrNull(id: String): FontData? = getItemList().firstOrNull { it.font.id == id }

    override fun getElementId(element: FontData): String = element.font.id
}
