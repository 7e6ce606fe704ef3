/*
 * Declares the suspend lookups of an animation and a transition by string id that the fetch use
 * cases call.
 */
package io.invideo.shared.libs.gfxservice.domain

import io.invideo.shared.libs.gfxservice.domain.data.Animation
import io.invideo.shared.libs.gfxservice.domain.data.Transition

interface IGfxRepository {

    suspend fun getAnimation(id: String): Animation

    suspend fun getTransition(id: String): Transition
}
