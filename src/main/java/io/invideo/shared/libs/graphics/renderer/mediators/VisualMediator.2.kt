package io.invideo.shared.libs.graphics.renderer.mediators

import com.soywiz.klock.TimeProvider
import com.soywiz.korge.tween.V2
import com.soywiz.korge.view.View
import com.soywiz.korge.view.alpha
import com.soywiz.korge.view.filter.filter
import com.soywiz.korge.view.position
import com.soywiz.korge.view.rotation
import com.soywiz.korge.view.scale
import com.soywiz.korge.view.skew
import com.soywiz.korio.file.VfsFile
import com.soywiz.korio.file.std.localVfs
import com.soywiz.korio.resources.Resource
import com.soywiz.korio.resources.Resources

import io.invideo.shared.libs.graphics.renderer.effects.BaseShaderFilter
import io.invideo.shared.libs.graphics.renderer.mapper.AnimUpdateComponent
import io.invideo.shared.libs.graphics.renderer.mapper.toFilterProperty
import io.invideo.shared.libs.graphics.renderer.mapper.toViewProperty
import io.invideo.shared.libs.graphics.renderer.mapper.v2
import io.invideo.shared.libs.graphics.renderer.mapper.withDefaultValue
import io.invideo.shared.libs.graphics.renderer.resources.ivResourceCache
import io.invideo.shared.libs.graphics.renderer.widgets.FilterView
import io.invideo.shared.libs.graphics.renderer.widgets.IVContainer
import io.invideo.shared.libs.graphics.renderer.widgets.IVImage
import io.invideo.shared.libs.graphics.rendernode.Properties
import io.invideo.shared.libs.graphics.rendernode.RenderNode
import io.invideo.shared.libs.graphics.rendernode.Shader
import io.invideo.shared.libs.graphics.rendernode.Size
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.animation.Animation
import io.invideo.shared.libs.graphics.rendernode.animation.NodeProperty
import kotlin.math.PI

/**
 * interface which takes on the mediator pattern and allows
 * to expand the supported node and view types and their associated animation types
 */
interface VisualMediator<Node : VisualNode, View> {
    /**
     * Convert (if necessary) the RenderNode into the best View type so it can render
     * the represented Node data.
     */
    fun toRenderableView(renderNode: RenderNode<Node>): View

    /**
     * Make represented [View] using the described [node].
     */
    suspend fun View.updateView(node: Node, resourceLoader: suspend (String) -> VfsFile)

    /**
     * Translate the animations to the UI widget's respective Components, using any extending animation types supported by the provided [View].
     */
    fun createAnimations(node: Node, view: View): List<AnimUpdateComponent.Anim<V2>>

    /**
     * Translate any default animations for the UI widget to the respective Components, using any default animation types supported by the provided [View].
     */
    fun createDefaultAnimations(node: Node, view: View): List<AnimUpdateComponent.Anim<V2>>

}

// ----------- Visual -----------

/** Loads the shader source at [Shader.filePathLocal] as a cached Resource<String>, preloading it if [shouldLoad] */
fun Shader.updateResources(resources: Resources, shouldLoad: Boolean = true): Resource<String> {
    // The cache is keyed by filePathLocal, so each path's file is read at most once per Resources.
    val shaderResource: Resource<String> = ivResourceCache<String> { localVfs(filePathLocal).readString() }.getValue(resources, filePathLocal)
    if (shouldLoad) {
        // Starts the load without suspending. Callers that pass false get a resource that loads on
        // first use.
        shaderResource.preloadNoWait()
    }
    return shaderResource
}

/** Update core values and properties which are not being animated */
private fun View.applyProperties(properties: Properties) {
    properties.apply {
        // Destructuring follows the component order of Properties: position, scale, angle, skew,
        // alpha.
        val (point, scale, angle, skew, alpha) = properties
        // IVContainer takes its transform through its own iv* properties instead of the base View
        // setters.
        if (this@applyProperties is IVContainer) {
            ivX = point.x
            ivY = point.y
            ivScaleX = scale.x
            ivScaleY = scale.y
            // Angles arrive in radians and become a fraction of a full turn; for example PI/2
            // gives 0.25, which is 90 degrees.
            ivRotation = com.soywiz.korma.geom.Angle.fromRatio(angle.radians / (2 * PI))
            ivSkewX = com.soywiz.korma.geom.Angle.fromRatio(skew.x.radians / (2 * PI))
            ivSkewY = com.soywiz.korma.geom.Angle.fromRatio(skew.y.radians / (2 * PI))
        } else {
            this@applyProperties.position(point.x, point.y)
            this@applyProperties.scale(scale.x, scale.y)
            this@applyProperties.rotation(com.soywiz.korma.geom.Angle.fromRatio(angle.radians / (2 * PI)))
            this@applyProperties.skew(com.soywiz.korma.geom.Angle.fromRatio(skew.x.radians / (2 * PI)), com.soywiz.korma.geom.Angle.fromRatio(skew.y.radians / (2 * PI)))
        }
        // Alpha is set the same way for both view kinds.
        this@applyProperties.alpha(alpha)
    }
}

/** Translates renderNode Animations to reference UI widget components + properties */
private fun View.getAnimationComponent(renderNode: VisualNode, mediator: VisualMediator<VisualNode, View>, timeProvider: TimeProvider): AnimUpdateComponent {
    // A view not attached to a stage gets 0 x 0 dimensions for resolving its animation values.
    val dims = Size(stage?.width ?: 0.0, stage?.height ?: 0.0)
    val renderAnimations = renderNode.animations.map {
        val property = it.property.toViewProperty(this)
        AnimUpdateComponent.Anim<V2>(it.v2(property, dims), it.loop.toAnimLoop())
    }
    // Every node property gets a non-looping animation holding its default value
    val defaultProperties = NodeProperty.values().map {
        AnimUpdateComponent.Anim<V2>(it.toViewProperty(this).withDefaultValue, AnimUpdateComponent.Loop.NONE)
    }

    val extendedAnimations: List<AnimUpdateComponent.Anim<V2>> = mediator.createAnimations(renderNode, this)
    val defaultAnimations: List<AnimUpdateComponent.Anim<V2>> = mediator.createDefaultAnimations(renderNode, this)

    // The order is fixed: a default entry for every NodeProperty, then the node's own animations,
    // then the mediator's defaults, then the mediator's extended animations.
    val animations: List<AnimUpdateComponent.Anim<V2>> = buildList {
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
    var shaderAnimations = listOf<AnimUpdateComponent.Anim<V2>>()
    if (this@getShaderAnimationComponent is FilterView<*>) {
        // With no filter there is nothing to animate, so the node's shader animations are dropped
        // and the component is empty.
        if (transFilter == null) {
            return AnimUpdateComponent(this, emptyList(), timeProvider)
        }

        val shaderAnimList: MutableList<AnimUpdateComponent.Anim<V2>> = mutableListOf()
        shaderAnimList.apply {
            renderNode.shaders.forEach { shader: Shader ->
                addAll(shader.animations.map {
                    // Every shader's animations target the single transFilter, whatever the number
                    // of shaders.
                    val property = it.property.toFilterProperty(transFilter as BaseShaderFilter)
                    AnimUpdateComponent.Anim<V2>(it.v2(property, dims), it.loop.toAnimLoop())
                })
            }
        }

        shaderAnimations = shaderAnimList
    } else {
        // A container's filters sit on its content, not on the container itself.
        val ivContented = if (this@getShaderAnimationComponent is IVContainer) {
            ivContent
        } else {
            this@getShaderAnimationComponent
        }
        // An IVImage keeps its filter in imageFilter rather than in the View's filter property.
        val flt = if (ivContented is IVImage) {
            ivContented.imageFilter
        } else {
            ivContented.filter
        }
        // Same as the FilterView case: no filter means an empty component.
        if (flt == null) {
            return AnimUpdateComponent(this, emptyList(), timeProvider)
        }
        val shaderAnimList: MutableList<AnimUpdateComponent.Anim<V2>> = mutableListOf()
        shaderAnimList.apply {
            renderNode.shaders.forEachIndexed { index, shader ->
                addAll(shader.animations.map {
                    // The shader at position n drives allFilters[n], so allFilters must hold at
                    // least one BaseShaderFilter per shader, in the same order. Otherwise the
                    // index or the cast throws.
                    val property = it.property.toFilterProperty(flt.allFilters[index] as BaseShaderFilter)
                    AnimUpdateComponent.Anim<V2>(it.v2(property, dims), it.loop.toAnimLoop())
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
    Animation.Loop.Mode.RESTART -> AnimUpdateComponent.Loop.Mode.RESTART
    Animation.Loop.Mode.REVERSE -> AnimUpdateComponent.Loop.Mode.REVERSE
}
