/*
 * Handles release events for a renderer view: on a ReleaseResourceEvent it asks PlayerFactory to
 * release players, passing the event's preserved resources, and it ignores every other event.
 */
package io.invideo.shared.libs.graphics.renderer

import com.soywiz.korev.Event
import com.soywiz.korge.component.EventComponent
import com.soywiz.korge.view.Container
import com.soywiz.korio.async.launchImmediately
import com.soywiz.korio.resources.Resources
import io.invideo.shared.libs.graphics.renderer.video.PlayerFactory

internal class ReleaseResourceEventComponent(
    override val view: Container,
    private val resources: Resources,
    private val videoResources: Resources
) : EventComponent {

    override fun onEvent(event: Event) {
        when (event) {
            is ReleaseResourceEvent -> {
                // launchImmediately starts the release right away on the coroutine context of
                // resources, rather than queueing it for later.
                launchImmediately(resources.coroutineContext) {
                    PlayerFactory.releasePlayers(
                        event.preservedResources
                    )
                }
            }
            else -> {}
        }
    }
}
