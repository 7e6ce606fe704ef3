/*
 * Stamps start times onto identified views: when a SetNodesStartTimeEvent arrives, each member of
 * the view that has an identifier gets a renderNodeStartTime prop from the event's map.
 */
package io.invideo.shared.libs.graphics.renderer.mapper

import com.soywiz.korev.Event
import com.soywiz.korge.component.EventComponent
import com.soywiz.korge.view.View
import io.invideo.shared.libs.graphics.renderer.SetNodesStartTimeEvent
import io.invideo.shared.libs.graphics.renderer.widgets.foreachMember

class SetStartTimeComponent(override val view: View) : EventComponent {

    override fun onEvent(event: Event) {
        if (event is SetNodesStartTimeEvent) {
            view.foreachMember {
                if (it.hasIdentifier()) {
                    // An identifier missing from startTimeMap gives null, and that null is still
                    // passed to addProp.
                    it.addProp("renderNodeStartTime", event.startTimeMap[it.identifier])
                }
            }
        }
    }
}
