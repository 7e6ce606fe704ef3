/*
 * Connects a visual render node to a KorGE view. `bind` runs the mediator's own `bindProperties`,
 * applies the node's static transform and alpha, and sets hit testing from the lock flag. It then
 * attaches two `AnimUpdateComponent`s: one drives view properties and the other drives shader
 * filter uniforms. Shader sources are read from local files through a resource cache, and each
 * source that loads becomes a `BaseShaderFilter`. The domain loop settings are mapped onto the
 * component's loop types.
 */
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
import com.soywiz.korge.view.alpha
import com.soywiz.korge.view.filter.filter
import com.soywiz.korge.view.position
import com.soywiz.korge.view.rotation
import com.soywiz.korge.view.scale
import com.soywiz.korge.view.skew
import com.soywiz.korio.file.std.localVfs
import com.soywiz.korio.resources.Resource
import io.invideo.shared.libs.graphics.renderer.mapper.toFilterProperty
import io.invideo.shared.libs.graphics.renderer.mapper.toViewProperty
import io.invideo.shared.libs.graphics.renderer.mapper.v2
import io.invideo.shared.libs.graphics.renderer.mapper.withDefaultValue
import io.invideo.shared.libs.graphics.renderer.resources.ivResourceCache
import io.invideo.shared.libs.graphics.renderer.widgets.FilterView
import io.invideo.shared.libs.graphics.renderer.widgets.IVContainer
import io.invideo.shared.libs.graphics.renderer.widgets.IVImage
import io.invideo.shared.libs.graphics.rendernode.Properties
import io.invideo.shared.libs.graphics.rendernode.Size
import io.invideo.shared.libs.graphics.rendernode.animation.Animation
import io.invideo.shared.libs.graphics.rendernode.animation.NodeProperty
import kotlin.math.PI
import java.io.IOException

/** Binds a child render node to its view. */
typealias Bind = suspend (renderNode: VisualNode) -> Unit

interface VisualMediator<T : VisualNode, V : View> : Mediator<T, V, VisualNode> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun bind(renderNode: T, view: V, timeProvider: TimeProvider, bind: suspend (renderNode: VisualNode) -> Any?) {
        try {
            bindProperties(renderNode, view) { bind(it) }
            view.applyProperties(renderNode.properties)
            // A locked node gets no hit tests. An unlocked node gets them.
            view.hitTestEnabled = renderNode.isLocked.not()

            // The unchecked cast lets the private helper call `createAnimations` and
            // `createDefaultAnimations` through a non-generic mediator type. It relies on the view
            // and node really being of this mediator's types.
            view.getAnimationComponent(renderNode, this as VisualMediator<VisualNode, View>, timeProvider).attach()
            view.getShaderAnimationComponent(renderNode, timeProvider).attach()
        } finally {
            // This runs in `finally`, so the view becomes visible even when a step above throws.
            // The exception still propagates to the caller.
            view.visible = true
        }
    }

    /**
     * Implementors bind their own properties here. They call `bind` for each child node that needs
     * its own view bound.
     */
    suspend fun bindProperties(renderNode: T, view: V, bind: Bind)

    /**
     * Both hooks default to empty lists. `getAnimationComponent` appends the default animations
     * after the node's own animations and puts the extended animations last.
     */
    fun createDefaultAnimations(renderNode: T, view: V): List<AnimUpdateComponent.Anim<*>> = listOf()
    fun createAnimations(renderNode: T, view: V): List<AnimUpdateComponent.Anim<*>> = listOf()

    override fun createChildViews(renderNode: T, view: V, createNode: (renderNode: VisualNode) -> View) {
        super.createChildViews(renderNode, view, createNode)
    }


    /**
     * Builds one `BaseShaderFilter` per shader whose source loads, in shader order. A skipped
     * shader drops out, so every later filter moves down one position in the returned list.
     */
    suspend fun getShaderFilterList(shaders: List<Shader>, resources: Resources): List<Filter> {
        val filters: MutableList<Filter> = mutableListOf()

        shaders.forEach { shader ->
            val shadersCache = shader.updateResources(resources)

            // A shader whose source cannot be loaded is skipped
            val vertexShader = try {
                // `get()` suspends until the cached source string is available. Only `IOException`
                // is caught here, and other exceptions propagate.
                shadersCache.get()
            } catch (ex: IOException) {
                // The failure is only printed. The caller gets a shorter list and no error.
                println(ex)
                null
            }
            vertexShader?.let {
                val baseShaderFilter = BaseShaderFilter(shader, it)
                baseShaderFilter.storeTextureBitmap()
                filters.add(baseShaderFilter)
            }
        }
        return filters

    }

}

// ----------- Visual -----------

/** Loads the shader source at [Shader.filePathLocal] as a cached Resource<String>, preloading it if [shouldLoad] */
fun Shader.updateResources(resources: Resources, shouldLoad: Boolean = true): Resource<String> {
    // The cache entry is keyed by `filePathLocal`, so shaders with the same path share one
    // `Resource`. The lambda reads that local file as a string.
    val shaderResource: Resource<String> = ivResourceCache<String> { localVfs(filePathLocal).readString() }.getValue(resources, filePathLocal)
    if (shouldLoad) {
        // This starts loading without suspending. When `shouldLoad` is false, the read happens
        // later, on the first `get()`.
        shaderResource.preloadNoWait()
    }
    return shaderResource
}

/** Update core values and properties which are not being animated */
private fun View.applyProperties(properties: Properties) {
    properties.apply {
        // Destructuring follows the component order of `Properties`: point, scale, angle, skew,
        // alpha.
        val (point, scale, angle, skew, alpha) = properties
        // `IVContainer` takes the values through its own iv fields. Every other view uses KorGE's
        // standard setters.
        if (this@applyProperties is IVContainer) {
            ivX = point.x
            ivY = point.y
            ivScaleX = scale.x
            ivScaleY = scale.y
            // `Angle.fromRatio` takes a fraction of a full turn. For example, π/2 radians divided
            // by 2π gives 0.25, which is 90°.
            ivRotation = com.soywiz.korma.geom.Angle.fromRatio(angle.radians / (2 * PI))
            ivSkewX = com.soywiz.korma.geom.Angle.fromRatio(skew.x.radians / (2 * PI))
            ivSkewY = com.soywiz.korma.geom.Angle.fromRatio(skew.y.radians / (2 * PI))
        } else {
            this@applyProperties.position(point.x, point.y)
            this@applyProperties.scale(scale.x, scale.y)
            this@applyProperties.rotation(com.soywiz.korma.geom.Angle.fromRatio(angle.radians / (2 * PI)))
            this@applyProperties.skew(com.soywiz.korma.geom.Angle.fromRatio(skew.x.radians / (2 * PI)), com.soywiz.korma.geom.Angle.fromRatio(skew.y.radians / (2 * PI)))
        }
        // Alpha is applied the same way in both branches.
        this@applyProperties.alpha(alpha)
    }
}

/** Translates renderNode Animations to reference UI widget components + properties */
private fun View.getAnimationComponent(renderNode: VisualNode, mediator: VisualMediator<VisualNode, View>, timeProvider: TimeProvider): AnimUpdateComponent {
    // The stage size goes to `v2` for converting animation values. It is 0×0 when the view is not
    // attached to a stage.
    val dims = Size(stage?.width ?: 0.0, stage?.height ?: 0.0)
    val renderAnimations = renderNode.animations.map {
        val property = it.property.toViewProperty(this)
        // Each node animation targets the view property that matches its `NodeProperty`, with its
        // loop converted to the component's type.
        AnimUpdateComponent.Anim(it.v2(property, dims), it.loop.toAnimLoop())
    }
    // Every node property gets a non-looping animation holding its default value
    val defaultProperties = NodeProperty.values().map {
        AnimUpdateComponent.Anim(it.toViewProperty(this).withDefaultValue, AnimUpdateComponent.Loop.NONE)
    }

    val extendedAnimations: List<AnimUpdateComponent.Anim<*>> = mediator.createAnimations(renderNode, this)
    val defaultAnimations: List<AnimUpdateComponent.Anim<*>> = mediator.createDefaultAnimations(renderNode, this)

    // The list order is: property defaults, node animations, mediator defaults, mediator
    // extensions.
    val animations: List<AnimUpdateComponent.Anim<*>> = buildList {
        addAll(defaultProperties)
        addAll(renderAnimations)
        addAll(defaultAnimations)
        addAll(extendedAnimations)
    }

    return AnimUpdateComponent(this, animations, timeProvider)
}

/** Translates renderNode Animations to reference UI widget filter properties */
private fun View.getShaderAnimationComponent(renderNode: VisualNode, timeProvider: TimeProvider): AnimUpdateComponent {
    val dims = Size(stage?.width ?: 0.0, stage?.height ?: 0.0)
    var shaderAnimations = listOf<AnimUpdateComponent.Anim<*>>()
    // A `FilterView` holds a single `transFilter`. The animations of all its shaders are bound to
    // that one filter.
    if (this@getShaderAnimationComponent is FilterView) {
        if (transFilter == null) {
            // When there is no filter, an empty component is returned, and `bind` still attaches
            // it.
            return AnimUpdateComponent(this, emptyList(), timeProvider)
        }

        val shaderAnimList: MutableList<AnimUpdateComponent.Anim<*>> = mutableListOf()
        shaderAnimList.apply {
            renderNode.shaders.forEach { shader: Shader ->
                addAll(shader.animations.map {
                    val property = it.property.toFilterProperty(transFilter as BaseShaderFilter)
                    AnimUpdateComponent.Anim(it.v2(property, dims), it.loop.toAnimLoop())
                })
            }
        }

        shaderAnimations = shaderAnimList
    } else {
        // For an `IVContainer`, the filter is looked up on its inner content view.
        val ivContented = if (this@getShaderAnimationComponent is IVContainer) {
            ivContent
        } else {
            this@getShaderAnimationComponent
        }
        // `IVImage` exposes its filter through `getImageFilter` rather than the view's `filter`
        // property.
        val flt = if (ivContented is IVImage) {
            ivContented.getImageFilter()
        } else {
            ivContented.filter
        }
        if (flt == null) {
            return AnimUpdateComponent(this, emptyList(), timeProvider)
        }
        val shaderAnimList: MutableList<AnimUpdateComponent.Anim<*>> = mutableListOf()
        shaderAnimList.apply {
            renderNode.shaders.forEachIndexed { index, shader ->
                addAll(shader.animations.map {
                    // Shader i is paired with `allFilters[i]`, so this depends on the filters
                    // sitting in the same order and count as `renderNode.shaders`.
                    val property = it.property.toFilterProperty(flt.allFilters[index] as BaseShaderFilter)
                    AnimUpdateComponent.Anim(it.v2(property, dims), it.loop.toAnimLoop())
                })
            }
        }
        shaderAnimations = shaderAnimList
    }
    return AnimUpdateComponent(this, shaderAnimations, timeProvider)
}

// -------- Animation Property extensions

/** Translate domain-logic Animation.Loop to AnimUpdateComponent.Loop */
fun Animation.Loop.toAnimLoop(): AnimUpdateComponent.Loop = when (this) {
    is Animation.Loop.Fixed -> AnimUpdateComponent.Loop.Fixed(count, mode.toAnimLoopMode())
    is Animation.Loop.Forever -> AnimUpdateComponent.Loop.Forever(mode.toAnimLoopMode())
}

/** Translate domain-logic Animation.Loop.Mode to AnimUpdateComponent.Loop.Mode */
fun Animation.Loop.Mode.toAnimLoopMode(): AnimUpdateComponent.Loop.Mode = when (this) {
    // Each mode maps to the mode of the same name. The exhaustive `when` on the enum stops
    // compiling if a new mode is added without a mapping.
    Animation.Loop.Mode.RESTART -> AnimUpdateComponent.Loop.Mode.RESTART
    Animation.Loop.Mode.REVERSE -> AnimUpdateComponent.Loop.Mode.REVERSE
}
