/*
 * Helpers for swapping a clip's media: they read how long a leaf node's media plays and copy
 * layout settings from the current node onto its replacement, so the new media keeps the old
 * frame.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import kotlin.time.Duration

/**
 * Video and GIF leaves report their play duration, an image takes the clip's own duration, and any
 * other or non-leaf render node gives zero.
 */
private fun Clip.getDuration(): Duration =
    when (val node = (renderNode as? VisualNode.Leaf<*>)?.node) {
        is Node.Video -> node.playDuration
        is Node.Gif -> node.playDuration
        is Node.Image -> duration
        else -> Duration.ZERO
    }

/**
 * Media without a playable length, such as an image, counts as infinite, so it never limits a
 * clip's length.
 */
internal inline val VisualNode.Leaf<Node>.duration: Duration
    get() = when (val node = node) {
        is Node.Video -> node.playDuration
        is Node.Gif -> node.playDuration
        else -> Duration.INFINITE
    }

/**
 * Only size and fit type carry over, and everything else comes from the replacement image.
 */
internal fun Node.Video.toImage(imageNode: Node.Image): Node.Image {
    return imageNode.copy(size = size, fitType = fitType)
}

internal fun Node.Image.toVideo(videoNode: Node.Video): Node.Video {
    return videoNode.copy(
        size = size,
        fitType = fitType,
    )
}

/**
 * Volume and speed also carry over between videos, since both nodes have them.
 */
internal fun Node.Video.toVideo(videoNode: Node.Video): Node.Video {
    return videoNode.copy(
        size = size,
        fitType = fitType,
        volume = volume,
        speed = speed
    )
}
