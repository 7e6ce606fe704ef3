package io.invideo.shared.libs.remotetimeline.timelineconverter

import io.invideo.shared.libs.remotetimeline.model.common.IdentifierDto
import io.invideo.shared.libs.timelineinteraction.data.AnimationGfxModel
import io.invideo.shared.libs.timelineinteraction.data.TransitionGfxModel

/**
 * Supplies animation and transition graphics by identifier. Both lookups return non-null models,
 * so an unknown identifier cannot be reported as null.
 */
interface GfxModelProvider {
    /**
     * Retrieves the gfx model of an animation.
     *
     * @param id ID of the animation
     * @return Gfx model for the animation - [AnimationGfxModel].
     */
    fun getAnimationsGfx(id: IdentifierDto): AnimationGfxModel

    /**
     * Retrieves the gfx model of a transition.
     *
     * @param id ID of the transition
     * @return Gfx model for the transition - [TransitionGfxModel].
     */
    fun getTransitionGfx(id: IdentifierDto): TransitionGfxModel
}
