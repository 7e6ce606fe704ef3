/*
 * Shows background patterns in a list and keys each PatternData by its nested pattern.id. Every
 * holder is created with the single CoilImageLoader given to the constructor, so all rows load
 * images through one loader.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.ui.globaleditorsettings.backgroundmenu.pattern

import android.view.LayoutInflater
import android.view.ViewGroup
import io.invideo.libs.imageloader.coil.CoilImageLoader
import io.invideo.muses.androidInvideo.core.ui.base.BaseGfxListAdapter
import io.invideo.muses.androidInvideo.core.ui.base.OnItemActionListener
import io.invideo.muses.androidInvideo.feature.editorGfx.databinding.ItemPatternBinding
import io.invideo.shared.features.editorGfx.domain.data.PatternData

internal class PatternAdapter(
    onItemActionListener: OnItemActionListener<PatternData>,
    private val coilImageLoader: CoilImageLoader
) : BaseGfxListAdapter<PatternData, PatternViewHolder>(onItemActionListener) {
    /**
     * Throws NoSuchElementException if no pattern has this id, while getElementOrNull returns null
     * instead. When ids repeat, both return the earliest match.
     */
    override fun getElementFromId(id: String): PatternData = getItemList().first { it.pattern.id == id }

    override fun getElementOrNull(id: String): PatternData? = getItemList().firstOrNull { it.pattern.id == id }

    override fun getElementId(element: PatternData): String = element.pattern.id

    /**
     * The row is inflated against parent for layout params but left unattached, so RecyclerView
     * can attach it itself.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PatternViewHolder = ItemPatternBinding
        .inflate(LayoutInflater.from(parent.context), parent, false)
        .let { PatternViewHolder(it, coilImageLoader) }
}
