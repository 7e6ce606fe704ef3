package io.invideo.shared.libs.editor.timeline.store.tags.internal

/** Represents a typed tag */
interface TypedTag<T> : Keyed {
    /** Serializer used to encode/decode the tag value */
    val serializer: TagSerializer<T>
}
