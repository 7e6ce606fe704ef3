/*
 * Property tabs a panel can show; Canvas and PanelState default to NONE.
 */
package io.invideo.shared.libs.timelineinteraction.data.propertypanel

enum class PanelProperty {
    FILTER,
    EFFECT,
    ADJUSTMENT,
    GRAIN,
    MASK,
    VOLUME,
    SPEED,
    TURN,
    COLOR,
    FONT,
    ALIGN,
    ANIMATE,
    BLUR,
    GRADIENT,
    PATTERN,
    NONE,
}
