/*
 * Lists the three modes a render can run in: preview, export and thumbnail.
 */
package io.invideo.shared.libs.graphics.renderer

enum class RenderMode {
    PREVIEW,
    EXPORT,
    THUMBNAIL
}
