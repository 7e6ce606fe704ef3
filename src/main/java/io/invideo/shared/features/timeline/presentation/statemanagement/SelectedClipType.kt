/*
 * Maps each kind of selected item to the ClipStateProperty values it offers. VIDEO, IMAGE and GIF
 * share filter, effect, adjustment, grain, mask, turn and animate. VIDEO adds volume and speed,
 * GIF adds only speed, and IMAGE adds neither. TEXT offers color, font and animate, while MUSIC
 * and VOICEOVER offer volume and speed.
 */
package io.invideo.shared.features.timeline.presentation.statemanagement

/**
 * Each constant's set is fixed at declaration. For example, VIDEO.properties.contains(SPEED) is
 * true, while IMAGE.properties.contains(SPEED) is false.
 */
enum class SelectedClipType(val properties: Set<ClipStateProperty>) {
    VIDEO(
        properties = setOf(
            ClipStateProperty.FILTER,
            ClipStateProperty.EFFECT,
            ClipStateProperty.ADJUSTMENT,
            ClipStateProperty.GRAIN,
            ClipStateProperty.MASK,
            ClipStateProperty.VOLUME,
            ClipStateProperty.SPEED,
            ClipStateProperty.TURN,
            ClipStateProperty.ANIMATE,
        ),
    ),
    IMAGE(
        properties = setOf(
            ClipStateProperty.FILTER,
            ClipStateProperty.EFFECT,
            ClipStateProperty.ADJUSTMENT,
            ClipStateProperty.GRAIN,
            ClipStateProperty.MASK,
            ClipStateProperty.TURN,
            ClipStateProperty.ANIMATE,
        ),
    ),
    GIF(
        properties = setOf(
            ClipStateProperty.FILTER,
            ClipStateProperty.EFFECT,
            ClipStateProperty.ADJUSTMENT,
            ClipStateProperty.GRAIN,
            ClipStateProperty.MASK,
            ClipStateProperty.SPEED,
            ClipStateProperty.TURN,
            ClipStateProperty.ANIMATE,
        ),
    ),
    TEXT(
        properties = setOf(
            ClipStateProperty.COLOR,
            ClipStateProperty.FONT,
            ClipStateProperty.ANIMATE,
        ),
    ),
    MUSIC(
        properties = setOf(
            ClipStateProperty.VOLUME,
            ClipStateProperty.SPEED,
        ),
    ),
    VOICEOVER(
        properties = setOf(
            ClipStateProperty.VOLUME,
            ClipStateProperty.SPEED,
        ),
    ),
    /**
     * GLOBAL and STANDBY have empty sets, so every membership check on them returns false,
     * including for NONE, which appears in no set.
     */
    GLOBAL(
        properties = setOf(),
    ),
    STANDBY(
        properties = setOf(),
    ),
}
