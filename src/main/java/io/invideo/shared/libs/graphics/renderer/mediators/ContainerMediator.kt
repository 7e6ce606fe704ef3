/*
 * Builds and refreshes a CustomContainer view from a container render node. createChildViews
 * resets the view, applies the node's fixed or wrap sizing, and adds one view per child through
 * the createNode callback. bindProperties rebuilds the filter chain from the node's shaders, adds
 * an optional background blur, and then binds each child through the bind callback. Filters are
 * cleared before being re-added, so repeated binds replace them rather than stacking them.
 */
package io.invideo.shared.libs.graphics.renderer.mediators

import com.soywiz.klock.TimeProvider
import com.soywiz.korge.view.View
import com.soywiz.korge.view.addTo
import com.soywiz.korge.view.filter.BlurFilter
import com.soywiz.korge.view.filter.IdentityFilter
import com.soywiz.korge.view.filter.addFilter
import com.soywiz.korge.view.filter.filter
import io.invideo.shared.libs.graphics.renderer.resources.ivResources
import io.invideo.shared.libs.graphics.renderer.widgets.CustomContainer
import io.invideo.shared.libs.graphics.rendernode.ContainerSize
import io.invideo.shared.libs.graphics.rendernode.FitTypes
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.VisualNode.Container

internal class ContainerMediator : VisualMediator<Container, CustomContainer> {
    override fun createView(timeProvider: TimeProvider) = CustomContainer()

    override fun createChildViews(renderNode: Container, view: CustomContainer, createNode: (VisualNode) -> View) {
        // Clearing first lets repeated calls replace the child views instead of appending
        // duplicates.
        view.removeChildren()

        // A Fixed size sets the size and a crop fit, Wrap turns fixed sizing off, and any other
        // value leaves the view's sizing as it is.
        when (val containerSize = renderNode.containerSize) {
            is ContainerSize.Fixed -> {
                view.setViewSize(containerSize.size)
                view.setFitType(FitTypes.FIT_CROP)
            }
            ContainerSize.Wrap -> view.setFixed(false)
            else -> {}
        }

        renderNode.children.forEach { childNode ->
            createNode(childNode).addTo(view)
        }
    }

    override suspend fun bindProperties(renderNode: Container, view: CustomContainer, bind: Bind) {
        val shaderFilterList = getShaderFilterList(renderNode.shaders, ivResources())

        // Remove shaders
        view.filter = null
        // Both the shader filters and the background filter are cleared so the state below depends
        // only on the current node.
        view.removeBgFilter()

        // Re-apply shader list
        shaderFilterList.forEach { view.addFilter(it) }

        // Apply background blur if an intensity is set
        renderNode.bgIntensity?.let { intensity ->
            val blur = intensity * 0.25 * 10.0
            // For example, an intensity of 2.0 gives 2.0 * 0.25 * 10.0 = 5.0 as the blur value.
            view.setBgFilter(BlurFilter(blur), 0.25)

            // The identity filter is added only when the node has no shader filters and a Fixed
            // size; Wrap containers get no pass-through filter.
            if (shaderFilterList.isEmpty() && renderNode.containerSize is ContainerSize.Fixed) {
                // Add a pass-through filter when there are no shader filters
                view.addFilter(IdentityFilter)
            }
        }

        // Children are bound one at a time, in list order, each awaiting the suspend bind call.
        renderNode.children.forEach { child -> bind(child) }

        // Set after all filter changes so the view's filters are marked dirty for the updated
        // chain.
        view.filterDirty = true
    }
}
