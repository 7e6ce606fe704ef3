/*
 * Describes an item that can be selected, supplying a click notifier and a highlight-view builder.
 * The View.selectable extension stores such an item in the view's extras under a single key, so
 * each view holds at most one.
 */
package io.invideo.shared.libs.graphics.renderer.widgets.selection

import com.soywiz.kds.getExtraTyped
import com.soywiz.kds.setExtra
import com.soywiz.korge.view.View

interface Selectable {
    val clickNotifier: ClickNotifier
    val highlightViewBuilder: HighlightViewBuilder
}

private const val KEY_PROP_SELECTABLE = "selectable"

@Deprecated("A temporary workaround to make view selectable. Implement Selectable interface instead")
var View.selectable: Selectable?
    get() = getExtraTyped<Selectable>(KEY_PROP_SELECTABLE)
    set(value) {
        // Release the click notifier of the selectable being replaced
        val prevSelectable = getExtraTyped<Selectable>(KEY_PROP_SELECTABLE)
        // Closing the outgoing notifier means that replacing or clearing the value releases it.
        // With no previous value, nothing is closed.
        prevSelectable?.clickNotifier?.close()
        setExtra(KEY_PROP_SELECTABLE, value)
    }
