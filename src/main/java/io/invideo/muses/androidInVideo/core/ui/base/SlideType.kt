package io.invideo.muses.androidInvideo.core.ui.base

/**
 * Whether a slide animation brings a view in or hides it.
 */
enum class SlideType { SHOW, HIDE }
