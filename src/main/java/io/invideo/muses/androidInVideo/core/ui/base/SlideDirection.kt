package io.invideo.muses.androidInvideo.core.ui.base

/**
 * Direction a view slides toward, choosing the animation's axis and sign.
 */
enum class SlideDirection { UP, DOWN, LEFT, RIGHT }
