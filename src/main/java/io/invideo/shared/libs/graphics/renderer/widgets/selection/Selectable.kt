package io.invideo.shared.libs.graphics.renderer.widgets.selection

/**
 * Exposes a click notifier together with the builder for its highlight view.
 */
interface Selectable {
    val clickNotifier: ClickNotifier
    val highlightViewBuilder: HighlightViewBuilder
}
