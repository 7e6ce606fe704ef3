package io.invideo.shared.libs.graphics.rendernode

/**
 * Shared default for tag maps such as Animation.tags; returns a read-only map.
 */
fun emptyTags(): Map<String, String> = emptyMap()
