package io.invideo.shared.libs.graphics.rendernode

/**
 * Base of every node held in a [RenderTree]: either a visual node or an [AudioNode].
 */
sealed class RenderNode {
    /**
     * Both kinds of node carry these, so RenderTree can list them together.
     */
    abstract val id: Identifier

    abstract val tags: Map<String, String>
}
