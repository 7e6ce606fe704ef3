/*
 * Lists the circle properties an Animation can target: its radius and color.
 */
package io.invideo.shared.libs.graphics.rendernode.animation

enum class CircleProperty : Prop<CircleProperty> {
    RADIUS, COLOR
}
