/*
 * Chooses whether rendering goes to a display or to an offscreen target.
 */
package io.invideo.shared.libs.graphics.renderer

enum class RenderTarget {
    DISPLAY,
    OFFSCREEN
}
