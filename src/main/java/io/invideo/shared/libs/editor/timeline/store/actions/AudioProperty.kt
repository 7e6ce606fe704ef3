/*
 * Sealed set of audio settings, where Volume with a float value is the only case.
 */
package io.invideo.shared.libs.editor.timeline.store.actions

sealed class AudioProperty {
    data class Volume(val value: Float) : AudioProperty()
}
