/*
 * Declares the typed timeline tags. The sealed class holds one, an Int counter for voice-over
 * names, which is stored under its own key with the generic serializer.
 */
package io.invideo.shared.libs.editor.timeline.store.tags

import io.invideo.shared.libs.editor.timeline.store.tags.internal.TagSerializer
import io.invideo.shared.libs.editor.timeline.store.tags.internal.TypedTag
import io.invideo.shared.libs.editor.timeline.store.tags.internal.tagSerializer

/**
 * Timeline related tags
 */
sealed class TimelineTag<T : Any>(
    override val key: String,
    override val serializer: TagSerializer<T>
) : TypedTag<T> {

    object VoiceOverNameCounter : TimelineTag<Int>(
        key = KEY_VOICE_OVER_COUNTER,
        serializer = tagSerializer()
    )

    private companion object {
        const val KEY_VOICE_OVER_COUNTER = "voice_over_name_counter"
    }
}
