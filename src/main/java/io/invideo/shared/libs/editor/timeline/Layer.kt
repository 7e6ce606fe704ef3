/*
 * Groups clips into a layer whose backing visual container shares the layer's id and holds no
 * children.
 */
package io.invideo.shared.libs.editor.timeline

import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.Properties
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.emptyTags

data class Layer(
    val id: Identifier,
    val clips: List<Clip>,
    val backingNode: VisualNode.Container = createBackingNode(id),
    val tags: Map<String, String> = emptyTags(),
) {
    /**
     * Construction throws IllegalStateException when the ids differ or when the backing node has
     * any children.
     */
    init {
        check(id == backingNode.id) { "Layer and backing node should have same id" }
        check(backingNode.children.isEmpty()) { "Layer's backing node should not contain any children" }
    }

    companion object {
        /**
         * Builds an empty container with default properties, so it passes the init checks when
         * given the layer's own id.
         */
        fun createBackingNode(id: Identifier) = VisualNode(id, emptyList(), Properties.DEFAULT, emptyList())
    }
}
