/*
 * Lists the node properties an Animation can target, including position, scale, rotation, skew and
 * alpha.
 */
package io.invideo.shared.libs.graphics.rendernode.animation

enum class NodeProperty : Prop<NodeProperty> {
    POS_X, POS_Y,
    SCALE_X, SCALE_Y,
    ROTATION,
    SKEW_X, SKEW_Y,
    ALPHA
}
