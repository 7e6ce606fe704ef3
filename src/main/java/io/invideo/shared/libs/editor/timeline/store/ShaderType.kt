package io.invideo.shared.libs.editor.timeline.store

import io.invideo.shared.libs.editor.timeline.store.tags.internal.Keyed

/**
 * Types of a shader tag
 */
enum class ShaderType(override val key: String) : Keyed {
    /**
     * def: effect
     */
    EFFECT("effect"),
    ADJUSTMENT("adjustment"),

    /**
     * def: grain
     */
    GRAIN("grain"),

    /**
     * def: filter
     */
    FILTER("filter"),
    /**
     * TRANSITION, BACKGROUND and both flip types are absent from gfxOrderedList; only five types
     * are ordered there.
     */
    TRANSITION("transition"),
    BACKGROUND("background"),
    DEFOCUS("defocus"),
    FLIP_HORIZONTAL("flip_horizontal"),
    FLIP_VERTICAL("flip_vertical")
}
