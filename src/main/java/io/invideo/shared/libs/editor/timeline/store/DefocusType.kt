package io.invideo.shared.libs.editor.timeline.store

/**
 * Defocus types
 *
 * def: defocus
 */
enum class DefocusType {
    /**
     * These carry no key, so each constant is identified only by its name.
     */
    RADIAL,
    LINEAR
}
