/*
 * Feeds DataItem rows to the base gfx list adapter, choosing a transition or filter layout for
 * each row and building the matching view holder. The layout resource id itself is the view type,
 * so getItemViewType and onCreateViewHolder must test the same value. setGfxDataList stores the
 * default selected id before handing the list to the base adapter, and each holder receives that
 * id when it is built.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty

import android.view.LayoutInflater
import android.view.ViewGroup

import io.invideo.libs.imageloader.coil.CoilImageLoader
import io.invideo.muses.androidInvideo.core.ui.base.BaseGfxListAdapter
import io.invideo.muses.androidInvideo.core.ui.base.BaseGfxViewHolder
import io.invideo.muses.androidInvideo.core.ui.base.OnItemActionListener
import io.invideo.muses.androidInvideo.feature.mediaGfx.R
import io.invideo.muses.androidInvideo.feature.mediaGfx.databinding.ItemFilterBinding
import io.invideo.muses.androidInvideo.feature.mediaGfx.databinding.ItemTransitionBinding
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.transition.TransitionViewHolder

class GfxDataItemAdapter(
    onItemActionListener: OnItemActionListener<DataItem>,
    private val coilImageLoader: CoilImageLoader,
    private val onPreviewClicked: (Boolean) -> Unit
) : BaseGfxListAdapter<DataItem, BaseGfxViewHolder<DataItem>>(onItemActionListener) {


    /**
     * Each holder gets this id only when it is constructed, so holders built before a later
     * setGfxDataList call keep the earlier id.
     */
    private var originalGfxId: String? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseGfxViewHolder<DataItem> {
        val inflater = LayoutInflater.from(parent.context)
        // Any view type other than item_transition falls through to the filter layout.
        return if (viewType == R.layout.item_transition) {
            val binding = ItemTransitionBinding.inflate(inflater, parent, false)
            TransitionViewHolder(binding, coilImageLoader, originalGfxId)
        } else {
            val binding = ItemFilterBinding.inflate(inflater, parent, false)
            GfxItemViewHolder(binding, coilImageLoader, onPreviewClicked, originalGfxId)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only TRANSITION gets its own layout; GFX and any other type use item_filter.
        val gfxType = getItemList()[position].gfxType()
        return when (gfxType) {
            DataItem.GfxType.TRANSITION -> R.layout.item_transition
            else -> R.layout.item_filter
        }
    }

    /**
     * Throws NoSuchElementException when no item has the id; getElementOrNull returns null in that
     * case instead.
     */
    override fun getElementFromId(id: String): DataItem = getItemList().first { it.itemId == id }

    override fun getElementOrNull(id: String): DataItem? = getItemList().find { it.itemId == id }

    override fun getElementId(element: DataItem): String {
        return element.itemId
    }

    /**
     * The id is stored before setDataList so it is already in place for any holders created for
     * the new list.
     */
    fun setGfxDataList(data: List<DataItem>, defaultSelectedId: String?=null) {
        originalGfxId = defaultSelectedId
        setDataList(data)
    }

    /**
     * Null when nothing is selected or the selected id is no longer in the list.
     */
    fun getSelectedItem(): DataItem? = getSelectedItemId()?.let { getElementOrNull(it) }

    fun getData() = getItemList()
}
