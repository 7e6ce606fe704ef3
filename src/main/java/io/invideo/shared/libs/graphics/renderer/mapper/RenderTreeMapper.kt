/*
 * Maps a RenderTree onto a tree of KorGE views, either by building and reusing views through
 * mediators or by binding nodes onto views that already exist. Each view is matched to its node by
 * an identifier kept in the view's props, next to the mediator that creates, fills and binds that
 * view. Both entry points first fill the file-level cachedViewMap from an existing view tree, then
 * walk the nodes recursively through each mediator, then clear the map. Extension helpers read
 * per-view props such as start time and cache config ids, falling back to parent views.
 */
package io.invideo.shared.libs.graphics.renderer.mapper

import com.soywiz.klock.TimeProvider
import com.soywiz.korge.baseview.BaseView
import com.soywiz.korge.component.UpdateComponent
import com.soywiz.korge.component.detach
import com.soywiz.korge.tween.V2
import com.soywiz.korge.view.Container
import com.soywiz.korge.view.View
import io.invideo.shared.libs.graphics.renderer.mediators.Mediator
import io.invideo.shared.libs.graphics.renderer.mediators.MediatorFactory
import io.invideo.shared.libs.graphics.renderer.widgets.foreachMember
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.RenderNode
import io.invideo.shared.libs.graphics.rendernode.RenderTree
import io.invideo.shared.libs.graphics.rendernode.Size
import io.invideo.shared.libs.graphics.rendernode.animation.Animation
import io.invideo.shared.libs.graphics.rendernode.animation.Range
import io.invideo.shared.libs.graphics.rendernode.animation.Value
import kotlin.reflect.KMutableProperty0
import kotlin.time.Duration

private const val KEY_PROP_MEDIATOR = "mediator"
private const val KEY_PROP_IDENTIFIER = "renderNodeIdentifier"
private const val KEY_PROP_START_TIME = "renderNodeStartTime"
private const val KEY_NODE_TO_PLAYER_CACHE_CONFIG_ID_MAP = "nodeToPlayerCacheConfigIdMap"

/**
 * Identifier-to-view lookup shared by toViewTree and bindTo; it should be empty on entry, and each
 * of those calls clears it before returning.
 */
private val cachedViewMap = mutableMapOf<Identifier, View>()

/**
 * Create a views for this [RenderTree]. If there is an [currentViewTree] already, reused the existing views if
 * possible.
 */
fun RenderTree.toViewTree(currentViewTree: View? = null, timeProvider: TimeProvider): View {
    val mediatorFactory = MediatorFactory()

    val rootView = Container()
    // Only views holding both a mediator and an identifier are offered for reuse; toView removes
    // each entry it takes, so anything left afterwards belongs to no node in the new tree.
    currentViewTree.foreachMember {
        if (it.hasMediator() && it.hasIdentifier()) {
            cachedViewMap[it.identifier] = it
        }
    }

    allChildren
        .map { toView(it, mediatorFactory, timeProvider, { identifier -> cachedViewMap.remove(identifier) }) }
        .forEach(rootView::addChild)

    /**
     * Cleanup all obsolete cached views
     */
    val container = Container().apply { visible = false }
    // The hidden container sits on the old tree's stage so each leftover view is attached while
    // reset runs; if the old tree has no stage, the container stays detached.
    currentViewTree?.stage?.addChild(container)

    cachedViewMap.values.forEach {
        println("Resetting removed cached view: $it")
        container.addChild(it)
        it.reset()
        container.removeChild(it)
    }

    container.removeFromParent()

    cachedViewMap.clear()
    return rootView
}

/**
 * Bind this [RenderTree] to the existing views of [view]. Every node must have a matching view.
 */
suspend fun RenderTree.bindTo(view: View, timeProvider: TimeProvider) {
    view.foreachMember {
        if (it.hasIdentifier()) {
            cachedViewMap[it.identifier] = it
        }
    }

    allChildren
        .forEach { bind(it, timeProvider) { identifier -> cachedViewMap.getValue(identifier) } }

    cachedViewMap.clear()
}

private fun toView(
    node: RenderNode,
    mediatorFactory: MediatorFactory,
    timeProvider: TimeProvider,
    cachedKorgeView: (Identifier) -> View?,
): View {
    // Reuse a cached view if there is one
    var korgeView = cachedKorgeView(node.id)

    // Reset all animations from cached view
    korgeView?.getComponentsOfType(UpdateComponent)
        ?.filterIsInstance<AnimUpdateComponent>()
        ?.forEach { it.detach() }

    // A new view starts hidden and stores its mediator, so the getMediator call below and later
    // calls to toViewTree can find it.
    if (korgeView == null) {
        mediatorFactory
            .buildMediator(node)
            .let { mediator ->
                korgeView = mediator.createView(timeProvider).apply {
                    visible = false
                    setMediator(mediator)
                }
                println("Created new view: $korgeView")
            }
    }
    // The mediator recurses into the child nodes with the same cache callback, so nested nodes
    // also reuse their matching cached views.
    korgeView!!.getMediator<Mediator<RenderNode, View, RenderNode>>()
        .createChildViews(node, korgeView!!) { childrenNode ->
            toView(
                node = childrenNode,
                mediatorFactory = mediatorFactory,
                timeProvider = timeProvider,
                cachedKorgeView = cachedKorgeView,
            )
        }

    // The identifier is set on reused views too, which keeps every view findable by the next
    // toViewTree or bindTo.
    korgeView!!.setIdentifier(node.id)
    return korgeView!!
}

private suspend fun bind(node: RenderNode, timeProvider: TimeProvider, cachedView: (Identifier) -> View) {
    val korgeView = cachedView(node.id)

    korgeView.getMediator<Mediator<RenderNode, View, RenderNode>>()
        .bind(node, korgeView, timeProvider) { childrenNode ->
            bind(
                node = childrenNode,
                timeProvider = timeProvider,
                cachedView = cachedView,
            )
        }
}

/**
 * Casts the raw prop to T; a missing key gives null, so optional props must be read with a
 * nullable T, as the getters below do.
 */
inline fun <reified T> BaseView.prop(key: String) = props[key] as T

private fun BaseView.hasMediator(): Boolean = props.containsKey(KEY_PROP_MEDIATOR)

private fun BaseView.setMediator(mediator: Mediator<RenderNode, View, RenderNode>) {
    addProp(KEY_PROP_MEDIATOR, mediator)
}

fun BaseView.hasIdentifier(): Boolean = props.containsKey(KEY_PROP_IDENTIFIER)

private fun BaseView.setIdentifier(id: Identifier) {
    addProp(KEY_PROP_IDENTIFIER, id)
}

fun Animation<*>.v2(property: KMutableProperty0<*>, canvasSize: Size): V2<out Comparable<*>> {
    // A Relative value becomes a range starting at 0; for a delta of 50 the tween runs over
    // Range(0, 50), and appendDelta still receives the original value.
    val range = when (value) {
        is Value.DefiniteRange -> (value as Value.DefiniteRange).range
        is Value.Relative -> {
            // error throws IllegalStateException, so a Relative animation that sets includeStart
            // never produces a tween.
            if (includeStart) error("Relative type animations should not include start")
            Range(
                start = 0,
                end = 0 + (value as Value.Relative)
                    .delta,
            )
        }
    }
    return get(property, range.start, range.end)
        .includeStart(includeStart)
        .timingFunction(timingFunction)
        .appendDelta(
            value = value,
            property = this@v2.property,
            canvasSize = canvasSize,
        )
        .time(startTime = this.startTime, duration = this.duration)
}

/**
 * Walks up the parents to the nearest view that stores a start time; if no view on the path stores
 * one, the result is zero.
 */
internal val View.nodeStartTime: Duration
    get() = prop<Duration?>(KEY_PROP_START_TIME) ?: parent?.nodeStartTime ?: Duration.ZERO

/**
 * Reads fall back to the nearest ancestor that stores a map; the setter stores it on this view
 * only, so it covers the subtree unless a descendant sets its own.
 */
var View.nodeToPlayerCacheConfigIdMap: Map<Identifier, Identifier>?
    get() = prop(KEY_NODE_TO_PLAYER_CACHE_CONFIG_ID_MAP) ?: parent?.nodeToPlayerCacheConfigIdMap
    set(value) {
        addProp(KEY_NODE_TO_PLAYER_CACHE_CONFIG_ID_MAP, value)
    }

fun View.getPlayerCacheConfigId(nodeId: Identifier): Identifier? {
    return this.nodeToPlayerCacheConfigIdMap?.get(nodeId)
}

private inline fun <reified T> BaseView.getMediator(): T = props[KEY_PROP_MEDIATOR] as T

/**
 * The cast fails on views without an identifier, which is why callers check hasIdentifier first.
 */
val BaseView.identifier get() = props[KEY_PROP_IDENTIFIER] as Identifier
