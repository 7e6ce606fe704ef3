/*
 * An event that carries an x and y point as doubles.
 */
package io.invideo.shared.libs.graphics.renderer

import com.soywiz.korev.Event

data class GetPixelColorEvent(val pointX: Double, val pointY: Double) : Event()
