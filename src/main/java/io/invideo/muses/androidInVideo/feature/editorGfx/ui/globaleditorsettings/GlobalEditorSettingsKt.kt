/*
 * Defines the fixed rows the fragment loads into the adapter; JvmName sets the JVM class name for
 * this top-level list.
 */
@file:JvmName("GlobalEditorSettingsKt")

package io.invideo.muses.androidInvideo.feature.editorGfx.ui.globaleditorsettings

import io.invideo.muses.androidInvideo.feature.editorGfx.R

val globalEditorSettings = listOf(
    GlobalEditorSettings(
        GlobalEditorSettingType.FORMAT,
        "Format",
        R.drawable.ic_format
    ),
)
