package io.invideo.shared.libs.graphics.renderer.mediators

import com.soywiz.klock.TimeProvider
import com.soywiz.korge.view.View

import io.invideo.shared.libs.graphics.rendernode.RenderNode

/**
 * Mediator controls the lifecycle of [View] on top of [RenderNode] and sync property changes and updates between them.
 *
 * Other code outside of this class should not worry about the internal [View] stuff.
 */
interface Mediator<T : RenderNode, V : View, Child : RenderNode> {
    /**
     * Each mediator builds a fresh view.
     */
    fun createView(timeProvider: TimeProvider): V
    /**
     * No-op by default, so leaf mediators without child nodes need not override it.
     */
    fun createChildViews(
        renderNode: T,
        view: V,
        createNode: (Child) -> View
    ) {
    }

    suspend fun bind(
        renderNode: T,
        view: V,
        timeProvider: TimeProvider,
        bind: suspend (Child) -> Any?,
    )
}
