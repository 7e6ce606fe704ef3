/*
 * Extends the base holder so that each bind also sets a click on downloadClickView. The click
 * reports the item's id and resources to the listener given through setActionListener. Both values
 * are read when bind runs, so a recycled holder reports its latest item. A click before any
 * listener is set does nothing.
 */
package io.invideo.muses.androidInvideo.core.ui.base

import android.view.View

abstract class BaseSelectGfxViewHolder<T>(
    view: View,
) : BaseGfxViewHolder<T>(view) {
    abstract val downloadClickView: View

    private var actionListener: ViewHolderActionListener? = null

    abstract fun getItemId(element: T): String

    abstract fun getResources(element: T): List<String>?

    override fun bind(element: T, viewState: VhViewState, selectedId: String?, adjustSelectId: String?, showProBadge: Boolean) {
        super.bind(element, viewState, selectedId, adjustSelectId, showProBadge)
        bindListeners(getItemId(element), getResources(element))
    }

    private fun bindListeners(id: String, resources: List<String>?) {
        downloadClickView.setOnClickListener {
            actionListener?.onClick(id, resources)
        }
    }

    fun setActionListener(actionListener: ViewHolderActionListener) {
        this.actionListener = actionListener
    }
}
