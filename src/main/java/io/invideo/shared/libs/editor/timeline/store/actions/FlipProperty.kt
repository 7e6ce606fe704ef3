package io.invideo.shared.libs.editor.timeline.store.actions

/**
 * Properties that can be toggled
 *
 * FLIP_HORIZONTAL
 * FLIP_VERTICAL
 *
 */

enum class FlipProperty: TurnProperty {

    /**
     * Declaration order fixes ordinals; reordering changes ordinal and compareTo results.
     */
    FLIP_HORIZONTAL,
    FLIP_VERTICAL
}
