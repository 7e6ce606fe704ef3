/*
 * Binds a typed tag to a value of its type so that createTypedTags can encode them as one entry.
 */
package io.invideo.shared.libs.editor.timeline.store.tags.internal

data class TagValuePair<V>(
    val typedTag: TypedTag<V>,
    val value: V,
)
