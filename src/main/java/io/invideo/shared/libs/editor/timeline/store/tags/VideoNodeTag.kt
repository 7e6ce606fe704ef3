/*
 * Stores video metadata on a Node.Video's tag map: an asset id, a reversed flag and an original
 * path. Each VideoNodeTag object binds a string key to a serializer for its value type. The
 * private getTagOrNull reads through getOrNull, and setTag writes through plus followed by copy.
 * The public accessors expose these values, and isReversed and originalPath supply defaults when
 * their tag is absent.
 */
package io.invideo.shared.libs.editor.timeline.store.tags

import io.invideo.shared.libs.editor.timeline.store.tags.internal.TagSerializer
import io.invideo.shared.libs.editor.timeline.store.tags.internal.TypedTag
import io.invideo.shared.libs.editor.timeline.store.tags.internal.getOrNull
import io.invideo.shared.libs.editor.timeline.store.tags.internal.plus
import io.invideo.shared.libs.editor.timeline.store.tags.internal.tagSerializer
import io.invideo.shared.libs.graphics.rendernode.Node

private sealed class VideoNodeTag<T>(
    override val key: String,
    override val serializer: TagSerializer<T>,
) : TypedTag<T> {
    private companion object {
        private const val ASSET_ID = "asset_id"
        private const val IS_REVERSED = "is_reversed"
        /**
         * The stored key is "original_path", not the constant's name, so any data already written
         * depends on this exact string.
         */
        private const val ORIGINAL_VID_PATH = "original_path"
    }

    object AssetId : VideoNodeTag<String>(
        key = ASSET_ID,
        serializer = tagSerializer(String::class),
    )

    object IsReversed : VideoNodeTag<Boolean>(
        key = IS_REVERSED,
        serializer = tagSerializer(Boolean::class),
    )

    object OriginalPath : VideoNodeTag<String>(
        key = ORIGINAL_VID_PATH,
        serializer = tagSerializer(String::class),
    )
}

private fun <V> Node.Video.getTagOrNull(tag: VideoNodeTag<V>): V? =
    tags.getOrNull(tag)

private fun <V> Node.Video.setTag(tag: VideoNodeTag<V>, value: V): Node.Video =
    copy(tags = tags.plus(tag, value))

val Node.Video.assetId: String?
    get() = getTagOrNull(VideoNodeTag.AssetId)

/**
 * An absent tag reads as false, so a node that was never tagged counts as not reversed.
 */
val Node.Video.isReversed: Boolean
    get() = getTagOrNull(VideoNodeTag.IsReversed) ?: false

// Falls back to the node's current path when no original path was recorded.
val Node.Video.originalPath: String
    get() = getTagOrNull(VideoNodeTag.OriginalPath) ?: path.value

fun Node.Video.setAssetId(assetId: String): Node.Video =
    setTag(VideoNodeTag.AssetId, assetId)

fun Node.Video.setOriginalPath(path: String): Node.Video =
    setTag(VideoNodeTag.OriginalPath, path)

/**
 * isReversed is read from the receiver before anything is written, so each call flips the flag. An
 * untagged node becomes true, and a second call sets it back to false. The given path is then
 * stored on the flipped node and replaces any earlier original path.
 */
fun Node.Video.toggleReverse(originalPath: String): Node.Video =
    setTag(VideoNodeTag.IsReversed, !isReversed)
    .setOriginalPath(originalPath)
