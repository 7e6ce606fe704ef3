/*
 * An event carrying a scene time in seconds; because the field is a var, the time can be changed
 * after the event is created.
 */
package io.invideo.shared.libs.graphics.renderer

import com.soywiz.korev.Event

data class SceneTimeUpdateEvent(var timeInSeconds: Double) : Event()
