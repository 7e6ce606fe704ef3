package io.invideo.shared.libs.editor.timeline.extensions

import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.Layer
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.graphics.rendernode.AudioNode
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.extensions.updateEachPostorder

/**
 * Post-order updates all of the [VisualNode]s on the [Timeline]
 * If the update closure returns a copy, the [Timeline]'s reference to that node will be replaced by that
 * copy, forming a new tree. The root tree as a whole will not change, and the existing trees will still be navigable.
 *
 * The root is the base node that sits below all [Layer]s
 * ```
 * Timeline:
 *  - BaseNode: RootNode <- [Root of this tree]
 *      - Child
 *      - Child
 *  - Layer: ...
 *  - Layer: ...
 * ```
 *
 * Each [Layer] has a similar tree structure.
 * The __layer__ itself is a node, which is the root of it's RenderNode tree.
 *
 * ```
 * Layer:
 *  - BaseNode: RootNode <- [Root of this tree]
 *  - Clip1: <- Base audioNode. no depth in the tree
 *  - Clip3: <-
 *  - Transition:
 *      - ...
 *      - ...
 *  - Clip1: <- Base visualNode depth is based on its transitions/filters
 *  - Clip3: <- Base visualNode depth is based on its filters
 * ```
 *
 * You, the viewer, might make this assertion:
 * The tree that is a __combination__ of the underlying trees of each level, joined by the tree pointers of the root
 * forms a complete tree. I will draw and label this for you:
 *
 * ```
 *                 Timeline
 *                     |
 *            BaseNode: RootNode
 *           /          |        \
 *     Child            |       Child
 *                    Layer
 *            BaseNode: RootNode
 *         /            |       |     \
 *    Clip1            Clip3  Trans    Clip2
 *                           /  \
 *                          .   ..
 *
 * ```
 *
 * This is correct. Access to a [VisualNode] from the root provides __two__ paths to that node.
 * However, this statement is not true:
 *
 * > A [Timeline] __is__ a tree of nodes
 *
 * Instead, a __group__ of trees, comparable to a forest, is generally a more accurate description of this data structure.
 *
 */
fun Timeline.updateEachVisualNode(update: (VisualNode) -> VisualNode): Timeline {
    // The Timeline and every Layer are always copied, even when update changes nothing. The roots
    // are cast back to Container, so update must return a Container for a root or the cast throws.
    return copy(
        backingNode = backingNode.updateEachPostorder(
            update = update,
        ) as VisualNode.Container,
        layers = layers.map { layer ->
            layer.updateEachVisualNode(update)
        },
    )
}

/**
 * Layer roots follow the same rule: update must return a Container for them.
 */
private fun Layer.updateEachVisualNode(update: (VisualNode) -> VisualNode): Layer {
    return copy(
        backingNode = backingNode.updateEachPostorder(update) as VisualNode.Container,
        clips = clips.map { clip ->
            clip.updateEachVisualNode(update)
        },
    )
}

/**
 * Audio nodes are never passed to update; it only sees VisualNodes.
 */
private fun Clip.updateEachVisualNode(update: (VisualNode) -> VisualNode): Clip {
    val node = this.renderNode
    val updatedNode = when (node) {
        is AudioNode -> node
        is VisualNode -> node.updateEachPostorder(update)
    }
    // The clip is copied only when update returns a different instance. Unchanged clips keep their
    // reference, so they can be compared by identity.
    return if (updatedNode !== node) {
        copy(renderNode = updatedNode)
    } else {
        this
    }
}
