/*
 * Defines a closed hierarchy of immutable render-tree nodes: leaves wrapping one node, generic
 * containers holding a child list, and two specialised containers that pair a mask with a child or
 * hold two auxiliary children. Every variant overrides the same id, properties, animations,
 * shaders, tags and lock fields from the sealed base, so callers can read them without checking
 * the variant. Companion invoke overloads let callers build a leaf or container by calling
 * VisualNode(...) directly.
 */
package io.invideo.shared.libs.graphics.rendernode

import io.invideo.shared.libs.graphics.rendernode.animation.Animation
import io.invideo.shared.libs.graphics.rendernode.animation.NodeProperty

/**
 * Because the class is sealed, a when over VisualNode can cover the four variants declared here
 * without an else branch.
 */
sealed class VisualNode : RenderNode() {
    abstract override val id: Identifier
    abstract val properties: Properties
    abstract val animations: List<Animation<NodeProperty>>
    abstract val shaders: List<Shader>
    abstract override val tags: Map<String, String>
    abstract val isLocked: Boolean

    /**
     * A leaf node in VisualNode Hierarchy, wrapping a single [Node].
     */
    data class Leaf<N : Node>(
        override val id: Identifier,
        val node: N,
        override val properties: Properties,
        override val animations: List<Animation<NodeProperty>>,
        override val shaders: List<Shader>,
        override val tags: Map<String, String> = emptyTags(),
        override val isLocked: Boolean = false,
    ) : VisualNode()

    /**
     * Both mask and child are full VisualNode subtrees, so either may itself be a container.
     */
    data class MaskContainer(
        override val id: Identifier,
        val mask: VisualNode,
        val child: VisualNode,
        override val properties: Properties,
        override val animations: List<Animation<NodeProperty>>,
        override val shaders: List<Shader>,
        override val tags: Map<String, String> = emptyTags(),
        override val isLocked: Boolean = false,
    ) : VisualNode()

    data class FilterContainer(
        override val id: Identifier,
        val auxillaryChild1: VisualNode,
        val auxillaryChild2: VisualNode,
        override val properties: Properties,
        override val animations: List<Animation<NodeProperty>>,
        override val shaders: List<Shader>,
        override val tags: Map<String, String> = emptyTags(),
        override val isLocked: Boolean = false,
    ) : VisualNode()

    /**
     * A container node in VisualNode Hierarchy, holding a list of child nodes.
     */
    data class Container(
        override val id: Identifier,
        val children: List<VisualNode>,
        override val properties: Properties,
        override val animations: List<Animation<NodeProperty>>,
        override val shaders: List<Shader>,
        override val tags: Map<String, String> = emptyTags(),
        val containerSize: ContainerSize = ContainerSize.Wrap,
        val bgIntensity: Int? = null,
        override val isLocked: Boolean = false,
    ) : VisualNode()

    companion object {
        // Overload resolution picks this factory when the second argument is a Node; tags and
        // isLocked fall back to the Leaf defaults, and glslShaders fills the shaders field.
        operator fun <N : Node> invoke(
            id: Identifier,
            node: N,
            properties: Properties,
            animations: List<Animation<NodeProperty>> = emptyList(),
            glslShaders: List<Shader> = emptyList()
        ) =
            Leaf(id, node, properties, animations, glslShaders)

        // Chosen when the second argument is a List<VisualNode>; the result uses
        // ContainerSize.Wrap, a null bgIntensity, empty tags and isLocked false.
        operator fun invoke(
            id: Identifier,
            children: List<VisualNode>,
            properties: Properties,
            animations: List<Animation<NodeProperty>> = emptyList(),
            glslShaders: List<Shader> = emptyList()
        ) =
            Container(id, children, properties, animations, glslShaders)
    }
}
