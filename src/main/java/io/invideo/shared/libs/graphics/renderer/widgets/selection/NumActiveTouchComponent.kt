/*
 * Touch component that republishes the active-touch count of each touch event to numActiveTouches
 * subscribers. HighlightView uses it to find where a gesture starts and ends.
 */
package io.invideo.shared.libs.graphics.renderer.widgets.selection

import com.soywiz.korev.TouchEvent
import com.soywiz.korge.baseview.BaseView
import com.soywiz.korge.component.TouchComponent
import com.soywiz.korge.view.Views
import com.soywiz.korio.async.Signal

class NumActiveTouchComponent(override val view: BaseView) : TouchComponent {

    val numActiveTouches: Signal<Int> = Signal()

    override fun onTouchEvent(views: Views, e: TouchEvent) {
        numActiveTouches(e.numActiveTouches)
    }

}
