/*
 * Default background blur, set when the base-media layer receives its first clip.
 */
@file:JvmName("AddBaseMediaAtIndexOpKt")

package io.invideo.shared.libs.editor.timeline.store.operations

internal const val DEFAULT_BG_BLUR_INTENSITY: Int = 8
