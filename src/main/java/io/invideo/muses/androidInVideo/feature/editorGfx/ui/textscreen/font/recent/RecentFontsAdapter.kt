/*
 * Same list adapter shape as FontAdapter, taking the listener first: each row gets a
 * RecentFontViewHolder sharing the one CoilImageLoader, and items are keyed by font.id.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.ui.textscreen.font.recent

import android.view.LayoutInflater
import android.view.ViewGroup

import io.invideo.libs.imageloader.coil.CoilImageLoader
import io.invideo.muses.androidInvideo.core.ui.base.BaseGfxListAdapter
import io.invideo.muses.androidInvideo.core.ui.base.OnItemActionListener
import io.invideo.muses.androidInvideo.feature.editorGfx.databinding.ItemFontBinding
import io.invideo.shared.features.font.domain.data.FontData

internal class RecentFontsAdapter(
    onItemActionListener: OnItemActionListener<FontData>,
    private val coilImageLoader: CoilImageLoader,
) : BaseGfxListAdapter<FontData, RecentFontViewHolder>(onItemActionListener) {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecentFontViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemFontBinding.inflate(inflater, parent, false)
        return RecentFontViewHolder(
            binding = binding,
            coilImageLoader = coilImageLoader,
        )
    }

    /**
     * Throws NoSuchElementException when the id is absent, so callers must pass only ids currently
     * in the list.
     */
    override fun getElementFromId(id: String): FontData = getItemList().first { it.font.id == id }

    /**
     * Returns null instead of throwing when no item carries this id; with duplicate ids the first
     * in list order is returned.
     */
    override fun getElementOrNull(id: String): FontData? = getItemList().firstOrNull { it.font.id == id }

    override fun getElementId(element: FontData): String = element.font.id
}
