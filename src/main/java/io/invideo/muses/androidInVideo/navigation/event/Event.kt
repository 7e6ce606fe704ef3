/*
 * Wraps any payload with a consumed flag, so consume runs once.
 */
package io.invideo.muses.androidInvideo.navigation.event

data class Event<out T>(val data: T, override var consumed: Boolean = false) : BaseEvent()
