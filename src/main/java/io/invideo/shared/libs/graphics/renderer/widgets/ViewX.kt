/*
 * Walks a view tree depth-first, handling each view before anything beneath it. Besides ordinary
 * children, it descends into a FilterView's two auxiliary children or a MaskedView's mask. It
 * either runs a handler on every node or returns the first node a predicate accepts.
 */
package io.invideo.shared.libs.graphics.renderer.widgets

import com.soywiz.korge.view.MaskedView
import com.soywiz.korge.view.View

fun View?.foreachMember(handler: (View) -> Unit) {
    if (this == null) return

    handler(this)

    if (this is FilterView) {
        this.auxChild1.foreachMember(handler)
        this.auxChild2.foreachMember(handler)
    } else if (this is MaskedView) {
        this.mask.foreachMember(handler)
    }

    if (isContainer) {
        this._children?.forEach { it.foreachMember(handler) }
    }
}

fun View.findRecursive(block: (View) -> Boolean): View? {
    if (block(this)) {
        return this
    }

    // Auxiliary views and the mask are searched before ordinary children, so a match there is
    // returned first.
    if (this is FilterView) {
        (auxChild1?.findRecursive(block) ?: auxChild2?.findRecursive(block))?.let { return it }
    } else if (this is MaskedView) {
        mask?.findRecursive(block)?.let { return it }
    }

    if (isContainer) {
        _children?.forEach { child ->
            child.findRecursive(block)?.let { return it }
        }
    }

    return null
}

private val View.view: View
    get() = this
