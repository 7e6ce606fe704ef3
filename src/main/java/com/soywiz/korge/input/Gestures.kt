/*
 * Attaches to a view as a component and offers onSwipe, a signal whose listeners receive Direction
 * values.
 */
package com.soywiz.korge.input

import com.soywiz.korge.component.Component
import com.soywiz.korge.view.View
import com.soywiz.korio.async.Signal
import com.soywiz.korma.geom.IPointInt

class Gestures(override val view: View) : Component {
	val onSwipe = Signal<Direction>()

	class Direction(val point: IPointInt) {
		constructor(x: Int, y: Int) : this(IPointInt(x, y))
		val x: Int get() = point.x
		val y: Int get() = point.y
		companion object {
			/**
			 * Y grows downward here, so Up is (0, -1) and Down is (0, +1).
			 */
			val Up = Direction(0, -1)
			val Down = Direction(0, +1)
			val Left = Direction(-1, 0)
			val Right = Direction(+1, 0)
		}
	}
}
