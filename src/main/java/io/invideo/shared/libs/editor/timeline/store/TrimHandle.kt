package io.invideo.shared.libs.editor.timeline.store

/**
 * Identifies the left or right trim handle.
 */
enum class TrimHandle {
    /**
     * Only two handles exist, so a when over them needs no else.
     */
    LEFT, RIGHT
}
