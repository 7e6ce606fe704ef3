/*
 * Animation directions, each exposing a lowercase string key through the Keyed interface.
 */
package io.invideo.shared.libs.editor.timeline.store

import io.invideo.shared.libs.editor.timeline.store.tags.internal.Keyed

/**
 * Types of animations
 */
enum class AnimationType(override val key: String) : Keyed {
    IN("in"),
    OUT("out")
}
