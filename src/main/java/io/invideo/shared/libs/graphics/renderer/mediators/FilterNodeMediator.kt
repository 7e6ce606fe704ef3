/*
 * Shows a FilterContainer node through a FilterView that holds two child views plus filters.
 * createChildViews clears the view, then builds and attaches views for auxillaryChild1 and
 * auxillaryChild2 and keeps them in auxChild1 and auxChild2. bindProperties turns the node's
 * shader list into a transition filter and ordinary filters on the view, then binds both auxiliary
 * children through the supplied bind callback.
 */
package io.invideo.shared.libs.graphics.renderer.mediators

import com.soywiz.klock.TimeProvider
import com.soywiz.korge.view.View
import com.soywiz.korge.view.filter.addFilter
import com.soywiz.korge.view.filter.filter
import io.invideo.shared.libs.graphics.renderer.effects.TwoImageFilter
import io.invideo.shared.libs.graphics.renderer.resources.ivResources
import io.invideo.shared.libs.graphics.renderer.widgets.FilterView
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.VisualNode.FilterContainer
import java.io.IOException

class FilterNodeMediator : VisualMediator<FilterContainer, FilterView> {
    override fun createView(timeProvider: TimeProvider) = FilterView()

    override fun createChildViews(
        renderNode: FilterContainer,
        view: FilterView,
        createNode: (VisualNode) -> View
    ) {
        // Clearing first means a repeated call replaces the two children instead of adding more.
        view.removeChildren()

        createNode(renderNode.auxillaryChild1).also { view.addChild(it); view.auxChild1 = it }
        createNode(renderNode.auxillaryChild2).also { view.addChild(it); view.auxChild2 = it }
    }

    override suspend fun bindProperties(
        renderNode: FilterContainer,
        view: FilterView,
        bind: Bind
    ) {
        with(renderNode.shaders) {
            if (isNotEmpty()) {
                // The first shader drives the transition filter, the rest become regular filters
                val firstShader = first()
                val rc = ivResources()
                // If updateResources returns null, or get() throws an IOException, c stays null
                // and no transition filter is built.
                val c = firstShader.updateResources(rc)?.let {
                    try {
                        it.get() as String?
                    } catch (e: IOException) {
                        println(e)
                        null
                    }

                }
                // With c null, transFilter keeps whatever value it already had.
                if (c != null) {
                    view.transFilter = TwoImageFilter(firstShader, c)
                }
                // With one shader, subList(1, 1) is empty; with three shaders, filters come from
                // indices 1 and 2.
                getShaderFilterList(
                    subList(1, count()),
                    ivResources()
                ).let {
                    // Setting filter to null first drops filters from an earlier bind, so the new
                    // ones replace them instead of stacking.
                    view.filter = null
                    it.forEach { view.addFilter(it) }
                }
            }
        }
        // Both children are bound even when the shader list is empty.
        bind(renderNode.auxillaryChild1)
        bind(renderNode.auxillaryChild2)
    }
}
