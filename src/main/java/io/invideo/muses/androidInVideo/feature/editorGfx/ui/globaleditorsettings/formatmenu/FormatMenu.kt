package io.invideo.muses.androidInvideo.feature.editorGfx.ui.globaleditorsettings.formatmenu

/**
 * As a data class, equality and hashing compare formatRatio only.
 */
data class FormatMenu(val formatRatio: String)
