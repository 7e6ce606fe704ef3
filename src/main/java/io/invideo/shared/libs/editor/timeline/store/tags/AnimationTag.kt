/*
 * Defines the typed tags used on animations: an element id held as a String and an animation type
 * handled by the enum serializer. Each tag object pairs its key string with the serializer for its
 * value type.
 */
package io.invideo.shared.libs.editor.timeline.store.tags

import io.invideo.shared.libs.editor.timeline.store.AnimationType
import io.invideo.shared.libs.editor.timeline.store.tags.internal.TagSerializer
import io.invideo.shared.libs.editor.timeline.store.tags.internal.TypedTag
import io.invideo.shared.libs.editor.timeline.store.tags.internal.enumTagSerializer
import io.invideo.shared.libs.editor.timeline.store.tags.internal.tagSerializer

sealed class AnimationTag<T>(
    override val key: String,
    override val serializer: TagSerializer<T>
) : TypedTag<T> {
    object ElementId : AnimationTag<String>(ELEMENT_KEY, tagSerializer())
    object Type : AnimationTag<AnimationType>(TYPE, enumTagSerializer())

    /**
     * Both tags are found by these key strings, so the two must differ.
     */
    private companion object {
        const val ELEMENT_KEY = "element"
        const val TYPE = "type"
    }
}
