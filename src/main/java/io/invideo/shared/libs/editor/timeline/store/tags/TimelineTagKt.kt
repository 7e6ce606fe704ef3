@file:JvmName("TimelineTagKt")

package io.invideo.shared.libs.editor.timeline.store.tags

import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.store.tags.internal.getOrNull
import io.invideo.shared.libs.editor.timeline.store.tags.internal.plus
import kotlin.jvm.JvmName

// PUBLIC TIMELINE API

/** Counter used for naming voice overs; 0 when not set */
val Timeline.voiceOverNameCounter: Int get() = getTagOrNull(TimelineTag.VoiceOverNameCounter) ?: 0

/** Sets a new value for the voice over name counter */
fun Timeline.setVoiceOverNameCounter(counter: Int): Timeline = setTag(TimelineTag.VoiceOverNameCounter, counter)


// PRIVATE INTERNAL TIMELINE API

private fun <V : Any> Timeline.getTagOrNull(tag: TimelineTag<V>): V? =
    tags.getOrNull(tag)

/**
 * Stores the given value as is; choosing the next counter value is up to the caller. Returns a new
 * Timeline via copy.
 */
private fun <V : Any> Timeline.setTag(tag: TimelineTag<V>, value: V): Timeline =
    copy(tags = tags.plus(tag, value))
