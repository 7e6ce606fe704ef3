/*
 * Extension functions over a tree of render nodes: they find a node by id, replace or remove one
 * persistently, walk the tree to emit resources, and read a node's base clip, size and media path.
 * Lookup and update recurse through the four VisualNode variants, while an AudioNode has no
 * children and only matches itself. Update and removal rebuild nodes with copy only along the path
 * to the change, and decide whether a subtree changed by reference identity (!==). Traversal is
 * pre-order: RenderTree.forEachMember walks each root in allChildren, and
 * RenderTree.forEachResource is built on that walk.
 */
package io.invideo.shared.libs.graphics.rendernode.extensions

import io.invideo.shared.libs.collectionsx.mutate
import io.invideo.shared.libs.graphics.rendernode.AudioNode
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.RenderNode
import io.invideo.shared.libs.graphics.rendernode.RenderTree
import io.invideo.shared.libs.graphics.rendernode.Size
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import kotlin.math.max

/**
 * [getOrNull] returns either null or the [VisualNode] or [AudioNode] with matching id
 * [update] returns a new [VisualNode] that is identical to the target recursively, except that any nodes with
 * node.id == newNode.id are replaced with newNode
 */

fun RenderNode.getOrNull(id: Identifier): RenderNode? {
    // Dispatches on the sealed RenderNode type, so each branch keeps its narrower return type.
    return when (this) {
        is AudioNode -> getOrNull(id)
        is VisualNode -> getOrNull(id)
    }
}

fun VisualNode.getOrNull(id: Identifier): VisualNode? {
    if (this.id == id) {
        return this
    }
    // A leaf with a different id ends the search; containers search depth-first and the first
    // match wins.
    return when (this) {
        is VisualNode.Leaf<*> -> null
        is VisualNode.Container -> getOrNull(id)
        is VisualNode.FilterContainer -> getOrNull(id)
        is VisualNode.MaskContainer -> getOrNull(id)
    }
}

/**
 * An audio node has no children, so it can only match itself.
 */
fun AudioNode.getOrNull(id: Identifier): AudioNode? {
    if (this.id != id) {
        return null
    }
    return this
}

private fun VisualNode.Container.getOrNull(id: Identifier): VisualNode? {
    // Children are searched in list order and the return leaves the whole function, so with
    // duplicate ids the earliest node in depth-first order is returned.
    children.forEach {
        it.getOrNull(id)?.let { return it }
    }
    return null
}

private fun VisualNode.FilterContainer.getOrNull(id: Identifier): VisualNode? {
    // auxillaryChild1 is searched first; auxillaryChild2 is searched only if it has no match.
    return auxillaryChild1.getOrNull(id)
        ?: auxillaryChild2.getOrNull(id)
}

private fun VisualNode.MaskContainer.getOrNull(id: Identifier): VisualNode? {
    return child.getOrNull(id)
        ?: mask.getOrNull(id)
}

/**
 * When nothing matches, the same instance comes back, and callers use that reference to tell that
 * nothing changed.
 */
fun VisualNode.update(newNode: VisualNode): VisualNode {
    if (id == newNode.id) {
        return newNode
    }
    // A leaf keeps this, because only its own id could match and that was checked above.
    var result = this
    when (this) {
        is VisualNode.Container -> {
            result = update(this, newNode)
        }
        is VisualNode.Leaf<*> -> Unit
        is VisualNode.FilterContainer -> {
            result = update(this, newNode)
        }
        is VisualNode.MaskContainer -> {
            result = update(this, newNode)
        }
    }
    return result
}

private fun update(node: VisualNode.Container, newNode: VisualNode): VisualNode {
    if (node.id == newNode.id) {
        return newNode
    }
    val children = node.children
    // Example: with children [a, b, c] where b holds the id, a.update returns a itself and
    // b.update returns a new b', giving [a, b', c]; c is never visited, so only the first changed
    // branch is rebuilt.
    children.forEachIndexed { index, child ->
        val updated = child.update(newNode)
        if (child !== updated) {
            val list = children.mutate { set(index, updated) }
            return node.copy(children = list)
        }
    }
    return node
}

private fun update(node: VisualNode.FilterContainer, newNode: VisualNode): VisualNode {
    if (node.id == newNode.id) {
        return newNode
    }
    // If auxillaryChild1 changes, the node is returned right away and auxillaryChild2 is not
    // updated.
    val child1 = node.auxillaryChild1.update(newNode)
    if (node.auxillaryChild1 !== child1) {
        return node.copy(auxillaryChild1 = child1)
    }
    val child2 = node.auxillaryChild2.update(newNode)
    if (node.auxillaryChild2 !== child2) {
        return node.copy(auxillaryChild2 = child2)
    }
    return node
}

private fun update(node: VisualNode.MaskContainer, newNode: VisualNode): VisualNode {
    if (node.id == newNode.id) {
        return newNode
    }
    // The child is tried before the mask, and a change in the child returns without visiting the
    // mask.
    val child = node.child.update(newNode)
    if (node.child !== child) {
        return node.copy(child = child)
    }
    val mask = node.mask.update(newNode)
    if (node.mask !== mask) {
        return node.copy(mask = mask)
    }
    return node
}

/**
 * Returns null when the id is not found; below this list, only nested Container nodes are
 * descended into.
 */
fun VisualNode.Container.removeNodeOrNull(id: Identifier): VisualNode.Container? {
    val list = children.removeNodeOrNull(id)
    return list?.let { copy(children = it) }
}

/**
 * The mapping lambdas let lists of wrapper items be pruned: mapItemToNode reads each item's node,
 * and updateItemWithNode wraps the pruned container back into an item. Each item is compared
 * before its subtree is searched, and only the first match is removed.
 */
fun <T> List<T>.removeNodeOrNull(
    id: Identifier,
    mapItemToNode: (T) -> VisualNode,
    updateItemWithNode: (T, VisualNode) -> T,
): List<T>? {
    forEachIndexed { index, item ->
        val node = mapItemToNode(item)
        if (node.id == id) {
            // The matched node is removed together with its whole subtree.
            return mutate { removeAt(index) }
        } else if (node is VisualNode.Container) {
            val nodeResult = node.removeNodeOrNull(id)
            if (nodeResult != null) {
                val newItem = updateItemWithNode(item, nodeResult)
                return mutate { set(index, newItem) }
            }
        }
    }
    return null
}

private fun List<VisualNode>.removeNodeOrNull(id: Identifier): List<VisualNode>? {
    return removeNodeOrNull(id, { it }, { _, child -> child })
}

/**
 * Does not recurse: an audio node yields one Audio resource, and any visual node yields a Visual
 * resource if it is a leaf, plus one ShaderGfx per shader, containers included.
 */
fun RenderNode.forEachResource(handler: (IVResource) -> Unit) {
    when (this) {
        is AudioNode -> handler(
            IVResource.Audio(this)
        )
        is VisualNode -> {
            (this as? VisualNode.Leaf<Node>)?.run {
                handler(IVResource.Visual(this.id, node))
            }
            shaders.forEach {
                handler(IVResource.ShaderGfx(it))
            }
        }
    }
}

fun RenderTree.forEachResource(handler: (IVResource) -> Unit) {
    forEachMember { node ->
        node.forEachResource(handler)
    }
}

/**
 * Pre-order: the handler sees a node before its descendants, and for a MaskContainer the mask
 * comes before the child.
 */
fun VisualNode.forEachVisualMember(handler: (node: VisualNode) -> Unit) {
    handler(this)
    when (this) {
        is VisualNode.Leaf<*> -> Unit
        is VisualNode.Container ->
            children.forEach { it.forEachVisualMember(handler) }
        is VisualNode.FilterContainer -> {
            auxillaryChild1.forEachVisualMember(handler)
            auxillaryChild2.forEachVisualMember(handler)
        }
        is VisualNode.MaskContainer -> {
            this.mask.forEachVisualMember(handler)
            this.child.forEachVisualMember(handler)
        }
    }
}

private fun AudioNode.forEachAudioMember(handler: (node: AudioNode) -> Unit) {
    handler(this)
}

fun RenderNode.forEachMember(handler: (node: RenderNode) -> Unit) {
    when (this) {
        is AudioNode -> forEachAudioMember(handler)
        is VisualNode -> forEachVisualMember(handler)
    }
}

fun RenderTree.forEachMember(handler: (node: RenderNode) -> Unit) {
    allChildren.forEach { node -> node.forEachMember(handler) }
}

/**
 * Unwraps only one mask level; a child that is itself a MaskContainer is returned as is.
 */
fun VisualNode.getBaseClipNode(): VisualNode {
    return when (this) {
        is VisualNode.MaskContainer -> this.child
        else -> this
    }
}

/**
 * Null when the base clip is not a leaf.
 */
fun VisualNode.getBaseLeafNode(): VisualNode.Leaf<Node>? {
    return (getBaseClipNode() as? VisualNode.Leaf<Node>)
}

/**
 * For a [VisualNode.MaskContainer], returns a copy with [node] as its child; for any other node,
 * returns [node] itself
 */
inline fun VisualNode.updateBaseClipNode(node: VisualNode): VisualNode {
    var result = node
    when (this) {
        is VisualNode.MaskContainer -> {
            result = this.copy(child = node)
        }
        is VisualNode.Leaf<*> -> Unit
        else -> Unit
    }
    return result
}

fun VisualNode.getSizeOrNull(): Size? {
    when (this) {
        is VisualNode.Leaf<*> -> {
            // A circle's box is its diameter, so radius 5 gives 10 by 10; other node kinds have no
            // size.
            return when (val n = node) {
                is Node.Image -> n.size
                is Node.Video -> n.size
                is Node.Gif -> n.size
                is Node.RoundRect -> n.size
                is Node.SolidRect -> n.size
                is Node.Circle -> Size(n.radius * 2.0, n.radius * 2.0)
                is Node.Blank -> n.size
                else -> null
            }
        }
        is VisualNode.Container -> {
            return children.getSizeOrNull()
        }
        is VisualNode.MaskContainer -> {
            return listOf(mask, child).getSizeOrNull()
        }
        is VisualNode.FilterContainer -> {
            return listOf(auxillaryChild1, auxillaryChild2).getSizeOrNull()
        }
    }
}

/**
 * Width and height are maximised separately, so children of sizes (4, 10) and (8, 2) give (8, 10),
 * which need not match any single child.
 */
fun List<VisualNode>.getSizeOrNull(): Size? {
    // Double.MIN_VALUE is the smallest positive double and serves as the "nothing seen" marker.
    // Sizes of zero or less never raise it, so they give null, the same as an empty list.
    var w: Double = Double.MIN_VALUE
    var h: Double = Double.MIN_VALUE
    this.forEach { node ->
        node.getSizeOrNull()?.let { size ->
            w = max(size.width, w)
            h = max(size.height, h)
        }
    }
    if (w != Double.MIN_VALUE && h != Double.MIN_VALUE) {
        return Size(w, h)
    }
    return null
}

fun RenderNode.getPath(): String {
    return when (this) {
        is VisualNode -> {
            // Only Image, Video and Gif base leaves carry a path; every other visual node yields
            // an empty string.
            when (val node = this.getBaseLeafNode()?.node) {
                is Node.Image -> node.path.value
                is Node.Video -> node.path.value
                is Node.Gif -> node.path.value
                else -> ""
            }
        }
        is AudioNode -> {
            this.resourcePath.value
        }
    }
}
