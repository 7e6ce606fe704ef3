/*
 * Declares typed Layer tags; the private constructor limits instances to nested objects, here only
 * Type, which pairs the "type" key with an enum serializer.
 */
package io.invideo.shared.libs.editor.timeline.store.tags

import io.invideo.shared.libs.editor.timeline.store.LayerType
import io.invideo.shared.libs.editor.timeline.store.tags.internal.TagSerializer
import io.invideo.shared.libs.editor.timeline.store.tags.internal.TypedTag
import io.invideo.shared.libs.editor.timeline.store.tags.internal.enumTagSerializer

abstract class LayerTag<T : Any> private constructor(
    override val key: String,
    override val serializer: TagSerializer<T>
) : TypedTag<T> {
    object Type : LayerTag<LayerType>("type", enumTagSerializer())
}
