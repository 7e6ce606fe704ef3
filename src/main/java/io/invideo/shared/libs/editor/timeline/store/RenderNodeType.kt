/*
 * Coarse categories of render nodes, with UNKNOWN for unrecognised visual content.
 */
package io.invideo.shared.libs.editor.timeline.store

enum class RenderNodeType {
    IMAGE, VIDEO, GIF, TEXT, MUSIC, VOICEOVER, UNKNOWN
}
