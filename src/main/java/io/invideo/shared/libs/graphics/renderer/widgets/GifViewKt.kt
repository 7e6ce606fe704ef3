/*
 * Helpers for GifView: a delegate that reacts only to real changes, a millisecond remainder for
 * Duration, and the summed frame length.
 */
@file:JvmName("GifViewKt")

package io.invideo.shared.libs.graphics.renderer.widgets

import com.soywiz.korim.format.ImageData
import kotlin.properties.ObservableProperty
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

internal inline fun <T> observable(initialValue: T, crossinline onValueChanged: (T)->Unit): ReadWriteProperty<Any?, T> =
    object : ObservableProperty<T>(initialValue) {
        // The callback fires only when the new value differs, so assigning the same value leaves
        // isDirty untouched.
        override fun afterChange(property: KProperty<*>, oldValue: T, newValue: T) =
            if (oldValue == newValue) Unit else onValueChanged(newValue)
    }

/**
 * Works on whole milliseconds, dropping sub-millisecond parts; for example, 1900ms rem 800ms gives
 * 300ms.
 */
internal operator fun Duration.rem(other: Duration) = (this.inWholeMilliseconds % other.inWholeMilliseconds).milliseconds

/**
 * Adds the frame durations as milliseconds starting from 0.0, so an empty frame list yields zero.
 */
internal fun calculateTotalDuration(imageData: ImageData) = imageData.frames.fold(0.0) { acc, frame -> acc + frame.duration.milliseconds }.milliseconds
