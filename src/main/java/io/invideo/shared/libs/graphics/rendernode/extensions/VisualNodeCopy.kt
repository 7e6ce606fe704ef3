/*
 * Gives any VisualNode a modified copy by checking which of its four subtypes it is and calling
 * that subtype's own copy with the same arguments. The result keeps its concrete subtype but is
 * typed as VisualNode. Fields beyond the six listed here are left to the subtype's copy.
 */
package io.invideo.shared.libs.graphics.rendernode.extensions

import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.Properties
import io.invideo.shared.libs.graphics.rendernode.Shader
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.animation.Animation
import io.invideo.shared.libs.graphics.rendernode.animation.NodeProperty

/**
 * Every parameter defaults to the node's current value, so a caller names only what changes:
 * copy(isLocked = true) gives the same kind of node with isLocked set and the other five listed
 * fields unchanged.
 */
public fun VisualNode.copy(
    id: Identifier = this.id,
    properties: Properties = this.properties,
    animations: List<Animation<NodeProperty>> = this.animations,
    shaders: List<Shader> = this.shaders,
    tags: Map<String, String> = this.tags,
    isLocked: Boolean = this.isLocked,
): VisualNode {
    // This when has no else branch, so it must cover every subtype. Adding a VisualNode subtype
    // stops this from compiling until the new subtype gets its own branch here.
    return when (val node = this) {
        is VisualNode.Container -> node.copy(
            id = id,
            properties = properties,
            animations = animations,
            shaders = shaders,
            tags = tags,
            isLocked = isLocked,
        )

        is VisualNode.FilterContainer -> node.copy(
            id = id,
            properties = properties,
            animations = animations,
            shaders = shaders,
            tags = tags,
            isLocked = isLocked,
        )

        is VisualNode.Leaf<*> -> node.copy(
            id = id,
            properties = properties,
            animations = animations,
            shaders = shaders,
            tags = tags,
            isLocked = isLocked,
        )

        is VisualNode.MaskContainer -> node.copy(
            id = id,
            properties = properties,
            animations = animations,
            shaders = shaders,
            tags = tags,
            isLocked = isLocked,
        )
    }
}
