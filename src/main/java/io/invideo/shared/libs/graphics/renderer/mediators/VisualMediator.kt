package io.invideo.shared.libs.graphics.renderer.mediators

import com.soywiz.klock.TimeProvider
import com.soywiz.korge.component.attach
import com.soywiz.korge.view.View
import com.soywiz.korge.view.filter.Filter
import com.soywiz.korio.resources.Resources
import io.invideo.shared.libs.graphics.renderer.effects.BaseShaderFilter
import io.invideo.shared.libs.graphics.renderer.mapper.AnimUpdateComponent
import io.invideo.shared.libs.graphics.rendernode.Shader
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import java.io.IOException

interface VisualMediator<T : VisualNode, V : View> : Mediator<T, V, VisualNode> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun bind(renderNode: T, view: V, timeProvider: TimeProvider, bind: suspend (renderNode: VisualNode) -> Unit) {
        try {
            bindProperties(renderNode, view, bind)
            applyProperties(view, renderNode.properties)
            // Locked nodes are excluded from hit testing.
            view.hitTestEnabled = renderNode.isLocked().not()

            // The unchecked cast lets this mediator be passed where the component expects the
            // VisualNode and View form.
            getAnimationComponent(view, renderNode, this as VisualMediator<VisualNode, View>, timeProvider).attach()
            getShaderAnimationComponent(view, renderNode, timeProvider).attach()
        } finally {
            // Runs even when binding or animation setup throws, so the view is shown anyway and
            // the exception still propagates.
            view.visible = true
        }
    }

    suspend fun bindProperties(renderNode: T, view: V, bind: suspend (renderNode: VisualNode) -> Unit)

    fun createDefaultAnimations(renderNode: T, view: V): List<AnimUpdateComponent.Anim<*>> = listOf()
    fun createAnimations(renderNode: T, view: V): List<AnimUpdateComponent.Anim<*>> = listOf()

    override fun createChildViews(renderNode: T, view: V, createNode: (renderNode: VisualNode) -> View) {
        super.createChildViews(renderNode, view, createNode)
    }


    suspend fun getShaderFilterList(shaders: List<Shader>, resources: Resources): List<Filter> {
        val filters: MutableList<Filter> = mutableListOf()

        shaders.forEach { shader ->
            val shadersCache = shader.updateResources(resources)

            // A shader whose source cannot be loaded is skipped
            val vertexShader = try {
                shadersCache.get()
            } catch (ex: IOException) {
                // Only IOException is absorbed here; any other failure from the load propagates to
                // the caller.
                println(ex)
                null
            }
            vertexShader?.let {
                val baseShaderFilter = BaseShaderFilter(shader, it)
                baseShaderFilter.storeTextureBitmap()
                filters.add(baseShaderFilter)
            }
        }
        // Filters keep the shaders' order, minus skipped ones; an empty shader list yields an
        // empty list.
        return filters

    }

}
