/*
 * Declares the four typed tags carried by audio nodes: an enum-serialized node type, a transient
 * flag, a name and a pro flag.
 */
package io.invideo.shared.libs.editor.timeline.store.tags

import io.invideo.shared.libs.editor.timeline.store.tags.internal.TagSerializer
import io.invideo.shared.libs.editor.timeline.store.tags.internal.TypedTag
import io.invideo.shared.libs.editor.timeline.store.tags.internal.enumTagSerializer
import io.invideo.shared.libs.editor.timeline.store.tags.internal.tagSerializer

sealed class AudioNodeTag<T>(
    override val key: String,
    override val serializer: TagSerializer<T>
) : TypedTag<T> {
    object Type : AudioNodeTag<AudioNodeType>(key = TYPE_KEY, serializer = enumTagSerializer())
    object IsTransient : AudioNodeTag<Boolean>(key = IS_TRANSIENT_KEY, serializer = tagSerializer())
    object Name : AudioNodeTag<String>(key = NAME, serializer = tagSerializer())
    object IsPro : AudioNodeTag<Boolean>(key = IS_PRO_KEY, serializer = tagSerializer())

    /**
     * Tags are found by these key strings, so each must stay distinct from the others in this
     * class.
     */
    private companion object {
        const val TYPE_KEY = "type"
        const val IS_TRANSIENT_KEY = "is_transient"
        const val NAME = "name"
        const val IS_PRO_KEY = "is_pro"
    }
}
