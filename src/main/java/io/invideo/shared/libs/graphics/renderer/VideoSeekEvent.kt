/*
 * An event carrying a seek time in milliseconds as a mutable Long; as a plain class, it compares
 * by identity.
 */
package io.invideo.shared.libs.graphics.renderer

import com.soywiz.korev.Event

class VideoSeekEvent(
    var seekTimeMs: Long
) : Event()
