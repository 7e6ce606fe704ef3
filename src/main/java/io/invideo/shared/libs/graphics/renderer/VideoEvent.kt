/*
 * An event carrying a shouldPlay flag; it is a plain class, so instances compare by identity.
 */
package io.invideo.shared.libs.graphics.renderer

import com.soywiz.korev.Event

class VideoEvent(val shouldPlay: Boolean) : Event()
