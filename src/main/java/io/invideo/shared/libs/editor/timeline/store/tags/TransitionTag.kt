/*
 * Attaches an icon URL to a Transition through its tag map. The sealed TransitionTag binds a
 * string key to a serializer for its value type. The private getTag and setTag route every read
 * and write through the internal get and plus helpers, and setTag passes the updated map to copy.
 */
package io.invideo.shared.libs.editor.timeline.store.tags

import io.invideo.shared.libs.editor.timeline.Transition
import io.invideo.shared.libs.editor.timeline.store.tags.internal.TagSerializer
import io.invideo.shared.libs.editor.timeline.store.tags.internal.TypedTag
import io.invideo.shared.libs.editor.timeline.store.tags.internal.get
import io.invideo.shared.libs.editor.timeline.store.tags.internal.plus
import io.invideo.shared.libs.editor.timeline.store.tags.internal.tagSerializer

private sealed class TransitionTag<T>(
    override val key: String,
    override val serializer: TagSerializer<T>,
) : TypedTag<T> {
    private companion object {
        private const val ICON_URL = "icon_url"
    }

    object IconUrl : TransitionTag<String>(
        key = ICON_URL,
        serializer = tagSerializer(String::class),
    )
}

private fun <V> Transition.getTag(tag: TransitionTag<V>): V =
    tags[tag]

private fun <V> Transition.setTag(tag: TransitionTag<V>, value: V): Transition =
    copy(tags = tags.plus(tag, value))

/**
 * This reader uses the non-nullable get, so what happens when no icon URL was ever set depends on
 * that helper.
 */
val Transition.iconUrl: String
    get() = getTag(TransitionTag.IconUrl)

fun Transition.setIconUrl(iconUrl: String): Transition =
    setTag(TransitionTag.IconUrl, iconUrl)
