/*
 * Copies a render-node tree, giving each node a new identifier. The public entry point splits
 * audio nodes from visual nodes, and the visual dispatcher splits by subtype. Each container
 * overload copies the nodes it holds before rebuilding itself. Each rebuilt node calls
 * Identifier.createNew() once for itself.
 */
package io.invideo.shared.libs.graphics.rendernode.extensions

import io.invideo.shared.libs.graphics.rendernode.AudioNode
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.RenderNode
import io.invideo.shared.libs.graphics.rendernode.VisualNode

// Deep copy in which this node and all of its descendants get fresh identifiers.
fun RenderNode.createCopyAssigningNewId(): RenderNode {
    // The when has no else branch, so it only compiles while AudioNode and VisualNode cover every
    // RenderNode case.
    return when (this) {
        is AudioNode -> createCopyAssigningNewId(this)
        is VisualNode -> createCopyAssigningNewId(this)
    }
}

private fun createCopyAssigningNewId(audioNode: AudioNode): AudioNode {
    return audioNode.copy(Identifier.createNew())
}

private fun createCopyAssigningNewId(visualNode: VisualNode): VisualNode {
    return when (visualNode) {
        is VisualNode.Container -> createCopyAssigningNewId(visualNode)
        is VisualNode.MaskContainer -> createCopyAssigningNewId(visualNode)
        is VisualNode.FilterContainer -> createCopyAssigningNewId(visualNode)
        is VisualNode.Leaf<*> -> createCopyAssigningNewId(visualNode)
    }
}

private fun createCopyAssigningNewId(container: VisualNode.Container): VisualNode.Container {
    // Children are mapped in order, so the copy keeps their sequence; an empty list gives an empty
    // list.
    return container.copy(
        Identifier.createNew(),
        children = container.children.map { createCopyAssigningNewId(it) },
    )
}

private fun createCopyAssigningNewId(maskContainer: VisualNode.MaskContainer): VisualNode.MaskContainer {
    return maskContainer.copy(
        Identifier.createNew(),
        createCopyAssigningNewId(maskContainer.mask),
        createCopyAssigningNewId(maskContainer.child),
    )
}

private fun createCopyAssigningNewId(filterContainer: VisualNode.FilterContainer): VisualNode.FilterContainer {
    return filterContainer.copy(
        Identifier.createNew(),
        createCopyAssigningNewId(filterContainer.auxillaryChild1),
        createCopyAssigningNewId(filterContainer.auxillaryChild2),
    )
}

private fun createCopyAssigningNewId(leaf: VisualNode.Leaf<*>): VisualNode.Leaf<*> {
    // Only the identifier argument is replaced here; no nested nodes are visited.
    return leaf.copy(Identifier.createNew())
}
