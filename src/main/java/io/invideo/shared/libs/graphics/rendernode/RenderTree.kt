/*
 * Keeps visual and audio nodes apart; allChildren joins them once at construction, visuals first.
 */
package io.invideo.shared.libs.graphics.rendernode

data class RenderTree(
    val visualChildren: List<VisualNode>,
    val audioChildren: List<AudioNode>
) {
    val allChildren: List<RenderNode> = visualChildren + audioChildren
}
