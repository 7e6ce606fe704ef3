/*
 * Gives animations typed tag accessors built on the shared tag helpers. Reads return the value or
 * null. Writes return a copy made with copy(tags = ...), where the value is added under the tag's
 * key.
 */
package io.invideo.shared.libs.editor.timeline.store.tags

import io.invideo.shared.libs.editor.timeline.store.AnimationType
import io.invideo.shared.libs.editor.timeline.store.tags.internal.getOrNull
import io.invideo.shared.libs.editor.timeline.store.tags.internal.plus
import io.invideo.shared.libs.graphics.rendernode.animation.Animation
import io.invideo.shared.libs.graphics.rendernode.animation.Prop

/**
 * Restricted to AnimationTag, so audio or other tag types cannot be read through these helpers.
 */
private fun <V, T : Prop<T>> Animation<T>.getTagOrNull(tag: AnimationTag<V>): V? {
    return tags.getOrNull(tag)
}
private fun <V, T : Prop<T>> Animation<T>.setTag(tag: AnimationTag<V>, value: V): Animation<T> {
    return copy(tags = tags.plus(tag, value))
}

/**
 * Null when no element id tag is present, for example on an animation that never went through
 * setAnimationElementId.
 */
val <T : Prop<T>> Animation<T>.animationId: String?
    get() {
        return getTagOrNull(AnimationTag.ElementId)
    }

/**
 * Null when the type tag is absent; callers must handle an untyped animation.
 */
val <T : Prop<T>> Animation<T>.animationType: AnimationType?
    get() {
        return getTagOrNull(AnimationTag.Type)
    }

fun <T : Prop<T>> Animation<T>.setAnimationElementId(id: String): Animation<T> {
    return setTag(AnimationTag.ElementId, id)
}

fun <T : Prop<T>> Animation<T>.setAnimationType(type: AnimationType): Animation<T> {
    return setTag(AnimationTag.Type, type)
}
