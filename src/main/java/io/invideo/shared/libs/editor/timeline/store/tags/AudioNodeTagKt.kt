/*
 * Exposes the audio node tags as typed properties and writes them onto copies of an AudioNode.
 * When a tag is missing, type, transient and pro fall back to defaults, while name is read with no
 * fallback. Writes merge new tags into the existing set with +. setTransientTag changes only the
 * transient flag.
 */
package io.invideo.shared.libs.editor.timeline.store.tags

import io.invideo.shared.libs.editor.timeline.store.tags.internal.createTypedTags
import io.invideo.shared.libs.editor.timeline.store.tags.internal.get
import io.invideo.shared.libs.editor.timeline.store.tags.internal.getOrNull
import io.invideo.shared.libs.editor.timeline.store.tags.internal.to
import io.invideo.shared.libs.graphics.rendernode.AudioNode

private fun <V> AudioNode.getTag(tag: AudioNodeTag<V>): V {
    return tags[tag]
}

private fun <V> AudioNode.getTagOrNull(tag: AudioNodeTag<V>): V? {
    return tags.getOrNull(tag)
}

/**
 * An untagged node counts as MUSIC.
 */
val AudioNode.type: AudioNodeType
    get() {
        return getTagOrNull(AudioNodeTag.Type) ?: AudioNodeType.MUSIC
    }

val AudioNode.isTransient: Boolean
    get() {
        return getTagOrNull(AudioNodeTag.IsTransient) ?: false
    }
/**
 * Uses the non-null getter, so a node whose name was never set gets no default here.
 */
val AudioNode.name: String
    get() {
        return getTag(AudioNodeTag.Name)
    }

val AudioNode.isPro: Boolean
    get() {
        return getTagOrNull(AudioNodeTag.IsPro) ?: false
    }

/**
 * Bundles all four values so setAudioNodeTags writes them in one step.
 */
private fun createAudioNodeTags(type: AudioNodeType, isTransient: Boolean, name: String, isPro: Boolean) = createTypedTags(
    AudioNodeTag.Type to type,
    AudioNodeTag.IsTransient to isTransient,
    AudioNodeTag.Name to name,
    AudioNodeTag.IsPro to isPro
)

fun AudioNode.setAudioNodeTags(
    type: AudioNodeType,
    isTransient: Boolean,
    name: String,
    isPro: Boolean
) = copy(tags = tags + createAudioNodeTags(type, isTransient, name, isPro))

fun AudioNode.setTransientTag(isTransient: Boolean): AudioNode {
    return this.copy(tags = this.tags + createTypedTags(AudioNodeTag.IsTransient to isTransient))
}
