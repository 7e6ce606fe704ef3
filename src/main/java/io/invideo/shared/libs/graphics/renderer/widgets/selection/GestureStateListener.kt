/*
 * A callback told when a gesture ends, given the changed view and the largest number of touches
 * used.
 */
package io.invideo.shared.libs.graphics.renderer.widgets.selection

import com.soywiz.korge.view.View

interface GestureStateListener {
    fun onGestureCompleted(updatedView: View, maxNumberOfTouches: Int)
}
