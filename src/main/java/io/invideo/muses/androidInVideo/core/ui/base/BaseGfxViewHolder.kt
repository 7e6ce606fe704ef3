/*
 * Gives RecyclerView view holders one bind entry point, which passes every argument unchanged to
 * bindUi. bindUi does nothing by default, so subclasses override bindUi to draw the item and
 * override bind to add behaviour around it.
 */
package io.invideo.muses.androidInvideo.core.ui.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

@Suppress("UnnecessaryAbstractClass")
open class BaseGfxViewHolder<T>(
    view: View,
) : RecyclerView.ViewHolder(view) {
    internal open fun bind(
        element: T,
        viewState: VhViewState,
        selectedId: String?,
        adjustSelectId: String? = null,
        showProBadge: Boolean,
    ) {
        bindUi(element, viewState, selectedId, adjustSelectId, showProBadge)
    }

    open fun bindUi(
        element: T,
        viewState: VhViewState,
        selectedId: String?,
        adjustSelectId: String?,
        showProBadge: Boolean,
    ) = Unit
}
