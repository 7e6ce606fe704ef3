/*
 * Rebuilds a visual node tree through an update function, in postorder or preorder. Both recurse
 * through updateSubTree, which leaves leaves as they are.
 */
package io.invideo.shared.libs.graphics.rendernode.extensions

import io.invideo.shared.libs.graphics.rendernode.VisualNode

/**
 * Children are rebuilt first, so update sees a node whose subtree is already updated.
 */
fun VisualNode.updateEachPostorder(update: (VisualNode) -> VisualNode): VisualNode =
    update(updateSubTree { it.updateEachPostorder(update) })

/**
 * Recursion descends into the children of the updated node, so children that update drops or
 * replaces are never visited.
 */
fun VisualNode.updateEachPreorder(update: (VisualNode) -> VisualNode): VisualNode =
    update(this).updateSubTree { it.updateEachPreorder(update) }

// Rebuilds the children of container nodes, applying update to each direct child
private fun VisualNode.updateSubTree(update: (VisualNode) -> VisualNode): VisualNode = when (val node = this) {
    is VisualNode.Leaf<*> -> node
    is VisualNode.Container -> {
        val updatedChildren = node.children.map {
            update(it)
        }
        // Plain containers are always copied, even when no child changed.
        node.copy(children = updatedChildren)
    }
    is VisualNode.FilterContainer -> {
        val newAuxillaryChild1 = update(node.auxillaryChild1)
        val newAuxillaryChild2 = update(node.auxillaryChild2)
        // Reference checks keep the same instance when update returns both children unchanged.
        if (newAuxillaryChild1 !== node.auxillaryChild1 || newAuxillaryChild2 !== node.auxillaryChild2) {
            node.copy(
                auxillaryChild1 = newAuxillaryChild1,
                auxillaryChild2 = newAuxillaryChild2
            )
        } else {
            node
        }
    }
    is VisualNode.MaskContainer -> {
        val newMaskChild = update(node.mask)
        val newMainChild = update(node.child)
        if (newMaskChild !== node.mask || newMainChild !== node.child) {
            node.copy(
                mask = newMaskChild,
                child = newMainChild
            )
        } else {
            node
        }
    }
}
