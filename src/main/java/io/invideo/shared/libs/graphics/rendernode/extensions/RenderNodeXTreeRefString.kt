package io.invideo.shared.libs.graphics.rendernode.extensions

import io.invideo.shared.libs.collectionsx.classRefString
import io.invideo.shared.libs.graphics.rendernode.AudioNode
import io.invideo.shared.libs.graphics.rendernode.RenderNode
import io.invideo.shared.libs.graphics.rendernode.VisualNode

/**
 * Returns a string representing a tree structure of this RenderNode.
 * @param prefix The string prefix for the node itself (e.g., "└── ")
 * @param childrenPrefix The string prefix for the children of the node (e.g., "    ")
 * @param enableHashcode Whether to include the hashcode in the class reference string.
 */
public fun RenderNode.toTreeRefString(
    prefix: String,
    childrenPrefix: String,
    enableHashcode: Boolean = false,
): String {
    // Leaf prints the class of the node it wraps, while AudioNode prints its own class. There is
    // no else branch, so a new RenderNode subtype must be handled here before this compiles.
    return when (this) {
        is VisualNode.FilterContainer -> toTreeRefString(prefix, childrenPrefix, enableHashcode)
        is VisualNode.Container -> toTreeRefString(prefix, childrenPrefix, enableHashcode)
        is VisualNode.MaskContainer -> toTreeRefString(prefix, childrenPrefix, enableHashcode)
        is VisualNode.Leaf<*> -> "$prefix${node.classRefString(enableHashcode, id.value)}\n"
        is AudioNode -> "$prefix${this.classRefString(enableHashcode, id.value)}\n"
    }
}


/**
 * Returns a string representing a tree structure of this VisualNode.Container.
 * @param prefix The string prefix for the node itself (e.g., "└── ")
 * @param childrenPrefix The string prefix for the children of the node (e.g., "    ")
 * @param enableHashcode Whether to include the hashcode in the class reference string.
 */
public fun VisualNode.Container.toTreeRefString(
    prefix: String,
    childrenPrefix: String,
    enableHashcode: Boolean = false,
): String {
    val builder = StringBuilder()
    // The node's own line is written and ended with a newline before its children, so each node
    // takes exactly one line.
    builder.append("$prefix${this.classRefString(enableHashcode, id.value)}\n")
    builder.append(children.toTreeRefString(childrenPrefix, enableHashcode))
    return builder.toString()
}

/**
 * Returns a string representing a tree structure of this VisualNode.FilterContainer.
 * @param prefix The string prefix for the node itself (e.g., "└── ")
 * @param childrenPrefix The string prefix for the children of the node (e.g., "    ")
 * @param enableHashcode Whether to include the hashcode in the class reference string.
 */
public fun VisualNode.FilterContainer.toTreeRefString(
    prefix: String,
    childrenPrefix: String,
    enableHashcode: Boolean = false,
): String {
    val builder = StringBuilder()
    builder.append("$prefix${this.classRefString(enableHashcode, id.value)}\n")
    // Only auxillaryChild1 is listed. It takes childrenPrefix as its own prefix, so no branch
    // glyph precedes it.
    builder.append(
        auxillaryChild1.toTreeRefString(
            childrenPrefix,
            childrenPrefix,
            enableHashcode
        )
    )
    return builder.toString()
}

/**
 * Returns a string representing a tree structure of this VisualNode.MaskContainer.
 * @param prefix The string prefix for the node itself (e.g., "└── ")
 * @param childrenPrefix The string prefix for the children of the node (e.g., "    ")
 * @param enableHashcode Whether to include the hashcode in the class reference string.
 */
public fun VisualNode.MaskContainer.toTreeRefString(
    prefix: String,
    childrenPrefix: String,
    enableHashcode: Boolean = false,
): String {
    val builder = StringBuilder()
    builder.append("$prefix${this.classRefString(enableHashcode, id.value)}\n")

    // The single child takes childrenPrefix as its own prefix, so it gets no branch glyph.
    builder.append(child.toTreeRefString(childrenPrefix, childrenPrefix, enableHashcode))
    return builder.toString()
}

/**
 * Returns a string representation of this list of RenderNodes as a tree structure.
 * @param childrenPrefix The string prefix for the children of the node (e.g., "    ")
 * @param enableHashcode Whether to include the hashcode in the class reference string.
 */
public fun List<RenderNode>.toTreeRefString(
    childrenPrefix: String,
    enableHashcode: Boolean = false,
): String {
    val builder = StringBuilder()
    // An empty list yields an empty string.
    this.forEachIndexed { index, node ->
        val isLast = index == this.lastIndex
        val nodePrefix: String
        val subTreePrefix: String

        // The last sibling gets a corner and blank indentation, because no line has to continue
        // below it. Example: with childrenPrefix "" and nodes [A, B], the output is "├── A\n└──
        // B\n". A's children are prefixed "│   " and B's children "    ".
        if (isLast) {
            nodePrefix = "$childrenPrefix└── "
            subTreePrefix = "$childrenPrefix    "
        } else {
            // Every glyph and indent is four characters wide, so deeper levels stay aligned in
            // columns.
            nodePrefix = "$childrenPrefix├── "
            subTreePrefix = "$childrenPrefix│   "
        }

        builder.append(node.toTreeRefString(nodePrefix, subTreePrefix, enableHashcode))
    }
    return builder.toString()
}
