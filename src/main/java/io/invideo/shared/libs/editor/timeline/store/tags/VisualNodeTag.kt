/*
 * Keeps an element id and a name in a VisualNode's tag map. Each VisualNodeTag object binds a
 * string key to a String serializer. Reads go through getOrNull, so both public accessors return
 * null when their tag is unset. Writes use plus and then the copy extension imported for
 * VisualNode.
 */
package io.invideo.shared.libs.editor.timeline.store.tags

import io.invideo.shared.libs.editor.timeline.store.tags.internal.TagSerializer
import io.invideo.shared.libs.editor.timeline.store.tags.internal.TypedTag
import io.invideo.shared.libs.editor.timeline.store.tags.internal.getOrNull
import io.invideo.shared.libs.editor.timeline.store.tags.internal.plus
import io.invideo.shared.libs.editor.timeline.store.tags.internal.tagSerializer
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.extensions.copy

private sealed class VisualNodeTag<T>(
    override val key: String,
    override val serializer: TagSerializer<T>,
) : TypedTag<T> {
    private companion object {
        /**
         * The stored key is "element", not "element_id", so existing tag data is found only under
         * this string.
         */
        private const val ELEMENT_KEY = "element"
        private const val NAME = "name"
    }

    object ElementId : VisualNodeTag<String>(
        key = ELEMENT_KEY,
        serializer = tagSerializer(String::class),
    )

    object Name : VisualNodeTag<String>(
        key = NAME,
        serializer = tagSerializer(String::class),
    )
}

private fun <V> VisualNode.getTagOrNull(tag: VisualNodeTag<V>): V? =
    tags.getOrNull(tag)

/**
 * The declared return type is VisualNode, so calling this on a subtype gives back a value typed as
 * the base VisualNode.
 */
private fun <V> VisualNode.setTag(tag: VisualNodeTag<V>, value: V): VisualNode =
    copy(tags = tags.plus(tag, value))

val VisualNode.elementId: String?
    get() = getTagOrNull(VisualNodeTag.ElementId)

val VisualNode.name: String?
    get() = getTagOrNull(VisualNodeTag.Name)

/**
 * Any element id already set is replaced by the new one.
 */
fun VisualNode.setElementId(elementId: String): VisualNode =
    setTag(VisualNodeTag.ElementId, elementId)

fun VisualNode.setName(name: String): VisualNode =
    setTag(VisualNodeTag.Name, name)
