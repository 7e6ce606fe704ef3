package io.invideo.shared.libs.graphics.rendernode

/**
 * Typed key/value strings attached to nodes, shaders and animations.
 */
typealias Tags = Map<String, String>

/**
 * Shared default for tag maps such as Animation.tags; returns a read-only map.
 */
fun emptyTags(): Map<String, String> = emptyMap()
