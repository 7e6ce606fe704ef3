/*
 * Shows gradients in a list. Each row inflates an ItemGradientBinding, and every lookup matches
 * items by their IGradient.id string.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.ui.globaleditorsettings.backgroundmenu.gradient

import android.view.LayoutInflater
import android.view.ViewGroup
import io.invideo.muses.androidInvideo.core.ui.base.BaseGfxListAdapter
import io.invideo.muses.androidInvideo.core.ui.base.OnItemActionListener
import io.invideo.muses.androidInvideo.feature.editorGfx.databinding.ItemGradientBinding
import io.invideo.shared.features.editorGfx.domain.data.IGradient

class GradientAdapter(
    onItemActionListener: OnItemActionListener<IGradient>,
) : BaseGfxListAdapter<IGradient, GradientViewHolder>(onItemActionListener) {
    /**
     * attachToParent is false because RecyclerView adds the row to the parent itself; the parent
     * is passed only so the layout params resolve.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GradientViewHolder =
        ItemGradientBinding
            .inflate(LayoutInflater.from(parent.context), parent, false)
            .let(::GradientViewHolder)

    /**
     * first throws NoSuchElementException when no item has this id, so callers that may hold a
     * stale id should use getElementOrNull. If ids repeat, both lookups return the earliest match.
     */
    override fun getElementFromId(id: String): IGradient =
        getItemList().first { it.id == id }

    override fun getElementOrNull(id: String): IGradient? =
        getItemList().firstOrNull { it.id == id }

    override fun getElementId(element: IGradient): String = element.id

    /**
     * Exposes the current item list to code outside the adapter.
     */
    fun getData(): List<IGradient> = getItemList()
}
