package io.invideo.shared.libs.media.exporter

import io.invideo.shared.libs.graphics.korgewrapper.Renderer
import io.invideo.shared.libs.graphics.rendernode.Size
import okio.FileSystem
import okio.Path

private fun Size.toRendererSize() = Renderer.Size(width.toInt(), height.toInt())

/**
 * Deletion is skipped when the path is missing, so repeat calls do nothing.
 */
internal fun FileSystem.deleteIfExists(path: Path) {
    if (exists(path)) {
        delete(path)
    }
}
