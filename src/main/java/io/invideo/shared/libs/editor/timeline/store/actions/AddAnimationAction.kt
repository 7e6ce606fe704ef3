/*
 * Describes a request to add an animation to one element of a clip: the animation type, one config
 * per animated node property, and a duration. It also declares the error this request can fail
 * with and the start and duration info attached as AdditionalInfo.
 */
package io.invideo.shared.libs.editor.timeline.store.actions

import io.invideo.shared.libs.editor.timeline.store.AdditionalInfo
import io.invideo.shared.libs.editor.timeline.store.AnimationType
import io.invideo.shared.libs.editor.timeline.store.operations.TimelineError
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.animation.NodeProperty
import kotlin.time.Duration

data class AddAnimationAction(
    val clipId: Identifier,
    val elementId: String,
    val animationType: AnimationType,
    val configs: List<Config>,
    val duration: Duration,
) : TimelineAction() {
    /**
     * One entry per animated node property; svgPath and delta are carried as given, with no checks
     * here.
     */
    data class Config(
        val nodeProperty: NodeProperty,
        val svgPath: String,
        val delta: Double
    )

    enum class Error : TimelineError {
        /**
         * This is the only failure this action declares.
         */
        NOT_ENOUGH_SPACE_TO_ADD_ANIMATION
    }

    data class Info(
        val startTimeMs: Duration,
        val durationMs: Duration,
    ) : AdditionalInfo
}
