/*
 * Exposes the 16:9 default to Java callers through a class named ResizeModeKt.
 */
@file:JvmName("ResizeModeKt")

package io.invideo.shared.libs.timelineinteraction.data

val DEFAULT_CANVAS_SIZE_MODE = ResizeMode.SIXTEEN_BY_NINE
