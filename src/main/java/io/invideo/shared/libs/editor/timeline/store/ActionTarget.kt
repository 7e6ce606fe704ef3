package io.invideo.shared.libs.editor.timeline.store

import io.invideo.shared.libs.graphics.rendernode.Identifier

/**
 * Definitions of action targets, if needed for specific timeline actions
 * def: base layer
 */
sealed class ActionTarget {
    /**
     * Singleton targets carry no data; only Clip names a specific clip identifier.
     */
    object BaseLayer : ActionTarget()
    object VisualLayers : ActionTarget()
    /**
     * Targets one clip by its identifier.
     */
    data class Clip(val clipId: Identifier) : ActionTarget()
}
