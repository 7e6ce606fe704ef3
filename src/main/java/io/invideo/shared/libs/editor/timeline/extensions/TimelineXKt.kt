/*
 * Extension functions over Timeline, Layer and Clip that find scene-switch boundaries, build a
 * RenderTree snapshot for a given time, look up nodes and clips, and produce edited copies. Edits
 * never change the receiver: each walks layers, then clips, and at the first element whose
 * replacement is a different instance returns a copy with only that slot changed, made through the
 * private mutate helper. If nothing changes, the receiver itself is returned. Lookups flatten
 * layers into a lazy sequence of clips in layer order. The snapshot takes, per layer, either a
 * transition container or the last covering visual clip, plus the last covering audio clip.
 */
package io.invideo.shared.libs.editor.timeline.extensions

import io.invideo.shared.libs.collectionsx.mutate
import io.invideo.shared.libs.collectionsx.swap
import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.Layer
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.endTime
import io.invideo.shared.libs.editor.timeline.timeRange
import io.invideo.shared.libs.graphics.rendernode.AudioNode
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.RenderNode
import io.invideo.shared.libs.graphics.rendernode.RenderTree
import io.invideo.shared.libs.graphics.rendernode.Size
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.extensions.getOrNull
import io.invideo.shared.libs.graphics.rendernode.extensions.update
import kotlin.time.Duration

/**
 * Gathers the start and end of every clip and of every transition range; the sets merge duplicate
 * time points.
 */
fun Timeline.sceneSwitchTimePoints(): Set<Duration> {
    val transitionTimePoints = mutableSetOf<Duration>()
    val clipTimePoints = mutableSetOf<Duration>()

    for (layer in layers) {
        for (clip in layer.clips) {
            clipTimePoints.add(clip.startTime)
            clipTimePoints.add(clip.endTime)
            clip.transitionTimeRange?.let { tr ->
                transitionTimePoints.add(tr.start)
                transitionTimePoints.add(tr.endInclusive)
            }
        }
    }

    // The timeline's own end time is dropped, so it is never a boundary between segments.
    return (clipTimePoints union transitionTimePoints) - endTime
}

fun Timeline.isSceneSwitchRequired(oldTime: Duration, newTime: Duration): Boolean {
    // The boundary set is rebuilt and sorted on every call.
    val timePoints = sceneSwitchTimePoints().sorted()

    // A segment index is the position of the first boundary strictly greater than the time, or -1
    // past the last one. With points [0s, 2s, 5s], 1s gives 1 and 3s gives 2, so a switch is
    // required. 2s and 4s both give 2, so no switch is needed. A time equal to a boundary belongs
    // to the segment after it.
    val oldTimeSegmentIndex = timePoints.indexOfFirst { it > oldTime }
    val newTimeSegmentIndex = timePoints.indexOfFirst { it > newTime }

    return oldTimeSegmentIndex != newTimeSegmentIndex
}

/**
 * Returns a copy of the leaf whose wrapped node is replaced by the result of map.
 */
fun <N : Node> VisualNode.Leaf<N>.updateNode(map: (N) -> N) = copy(node = map(node))

fun Timeline.sceneSnapshotAt(time: Duration): RenderTree {
    // A transition container takes precedence. Otherwise the last visual clip whose time range
    // holds the time is used. The chosen node is appended after the layer backing node's own
    // children. With neither, the backing node is used unchanged.
    val layerVisitor = { layer: Layer ->
        val transitionContainer = getTransitionContainers(time, layer, canvasSizeInfo.currentSize)
        val container = (transitionContainer
            ?: layer.clips.lastOrNull { it.renderNode is VisualNode && time in it.timeRange }
                ?.renderNode as VisualNode?)?.let { node ->
            layer.backingNode.copy(
                children = layer.backingNode.children + node,
            )
        } ?: layer.backingNode
        // Drop the layer's background intensity while a transition is playing
        if (transitionContainer != null) container.copy(bgIntensity = null) else container
    }

    // Each layer's container is appended, in layer order, after the timeline backing node's
    // existing children.
    val edgeNode = backingNode.copy(
        children = backingNode.children + layers.map(layerVisitor)
    )

    // Adds at most one audio node per layer. Layers with no covering audio clip are skipped.
    return RenderTree(
        visualChildren = listOf(edgeNode),
        audioChildren = layers.mapNotNull { layer ->
            layer.clips.lastOrNull { it.renderNode is AudioNode && time in it.timeRange }
                ?.renderNode as AudioNode?
        }
    )
}

private fun getTransitionContainers(
    time: Duration,
    layer: Layer,
    canvasSize: Size,
): VisualNode.FilterContainer? {
    // The transition runs from the last clip whose transition range holds the time into the clip
    // after it. For clips [A, B], a match on A gives index 0 and nextIndex 1, which is valid. A
    // match on B gives nextIndex 2, which equals the size, so the result is null.
    val index = layer.clips.indexOfLast { it.transitionTimeRange?.contains(time) ?: false }
    val nextIndex = index + 1
    if (index == -1 || layer.clips.size <= nextIndex) return null

    val from = layer.clips[index]
    val to = layer.clips[nextIndex]
    // A transition range without a transition object also yields null.
    val transition = from.transition ?: return null
    // Both sides must be visual. Otherwise null is returned, and the caller falls back to the
    // plain covering clip.
    return if (from.renderNode is VisualNode && to.renderNode is VisualNode)
        transition.createTransitionNode(
            from.renderNode as VisualNode,
            to.renderNode as VisualNode,
            canvasSize,
            bgIntensity = layer.backingNode.bgIntensity
        )
    else
        null
}

/**
 * Maps node ids to start times: the timeline backing node to the timeline start, each layer
 * backing node to its earliest clip start (ZERO for an empty layer), each clip render node to its
 * clip start, and each transition to its range start. A repeated id keeps the last value put.
 */
fun Timeline.nodesStartTime(): Map<Identifier, Duration> {
    return mutableMapOf<Identifier, Duration>().apply {
        put(backingNode.id, startTime)

        layers.forEach { layer ->
            put(layer.backingNode.id, layer.clips.minOfOrNull(Clip::startTime) ?: Duration.ZERO)

            layer.clips.forEach { clip ->
                put(clip.renderNode.id, clip.startTime)
                // requireNotNull throws IllegalArgumentException when a clip has a transition but
                // no transition time range.
                clip.transition?.let { put(it.id, requireNotNull(clip.transitionTimeRange).start) }
            }
        }
    }.toMap()
}

/**
 * Only the first layer that reports a change, by reference, is replaced.
 */
fun Timeline.updateNode(newNode: RenderNode): Timeline {
    layers.forEachIndexed { layerIdx, oldLayer ->
        oldLayer.updateNode(newNode).let { newLayer ->
            if (oldLayer !== newLayer) {
                return copy(layers = mutate(layers) { this[layerIdx] = newLayer })
            }
        }
    }
    return this
}

fun Layer.updateNode(newNode: RenderNode): Layer {
    clips.forEachIndexed { index, oldClip ->
        oldClip.updateNode(newNode).let { newClip ->
            if (oldClip !== newClip) {
                return copy(clips = mutate(clips) { this[index] = newClip })
            }
        }
    }
    return this
}

/**
 * For visual nodes, matching is left to the VisualNode update extension, and a copy is made only
 * if it returns a different instance. An audio node is replaced only when its id equals the new
 * node's id. A node of the other kind leaves the clip unchanged.
 */
fun Clip.updateNode(newNode: RenderNode): Clip {
    return when (renderNode) {
        is VisualNode -> {
            if (newNode is VisualNode) {
                renderNode.update(newNode).let { newRenderNode ->
                    if (renderNode !== newRenderNode) copy(renderNode = newRenderNode) else this
                }
            } else this
        }

        is AudioNode -> {
            if (newNode is AudioNode && newNode.id == renderNode.id) {
                copy(renderNode = newNode)
            } else this
        }
    }

}

/**
 * Replaces the first layer with the same id by the given instance. If that instance is already in
 * place, the receiver is returned.
 */
fun Timeline.update(layer: Layer): Timeline {
    layers.forEachIndexed { idx, oldChild ->
        (if (oldChild.id == layer.id) layer else oldChild)
            .let { newChild ->
                if (oldChild !== newChild) return copy(layers = mutate(layers) { this[idx] = newChild })
            }
    }
    return this
}

/**
 * Replaces the clip with a matching id inside the first layer that changes.
 */
fun Timeline.updateChild(clip: Clip): Timeline {
    layers.forEachIndexed { idx, oldChild ->
        oldChild.update(clip).let { newChild ->
            if (oldChild !== newChild) return copy(layers = mutate(layers) { this[idx] = newChild })
        }
    }
    return this
}

fun Layer.update(clip: Clip): Layer {
    clips.forEachIndexed { idx, oldClip ->
        (if (oldClip.id == clip.id) clip else oldClip)
            .let { newClip ->
                if (oldClip !== newClip) return copy(clips = mutate(clips) { this[idx] = newClip })
            }
    }
    return this
}

/**
 * Appends the layer. The indexed overload inserts at the given position.
 */
fun Timeline.addLayer(layer: Layer) = copy(layers = layers + layer)

fun Timeline.addLayer(index: Int, layer: Layer) =
    copy(layers = mutate(layers) { add(index, layer) })

/**
 * Appends the clip. The indexed overload inserts at the given position.
 */
fun Layer.addClip(clip: Clip) = copy(clips = clips + clip)

fun Layer.addClip(index: Int, clip: Clip) = copy(clips = mutate(clips) { add(index, clip) })

/**
 * Null signals that no layer has the id, so nothing was removed.
 */
fun Timeline.removeLayerOrNull(id: Identifier): Timeline? {
    var index = layers.indexOfFirst { it.id == id }
    return if (index >= 0) {
        copy(layers = mutate(layers) { removeAt(index) })
    } else null
}

/**
 * Null when the index is outside the layer list.
 */
fun Timeline.removeLayerOrNull(index: Int): Timeline? {
    return if (index in layers.indices) {
        copy(layers = mutate(layers) { removeAt(index) })
    } else null
}

/**
 * Matches on a clip's top-level render node id, not the clip id. Only the first matching clip in
 * the first matching layer is removed; null if none matches.
 */
fun Timeline.removeNodeOrNull(id: Identifier): Timeline? {
    layers.forEachIndexed { index, layer ->
        layer.removeNodeOrNull(id)?.let { newLayer ->
            return copy(layers = mutate(layers) { this[index] = newLayer })
        }
    }
    return null
}

fun Layer.removeNodeOrNull(id: Identifier): Layer? {
    removeNodeFromTimelineOrNull(
        clips,
        id
    )?.let {
        return copy(clips = it)
    }

    return null
}

/**
 * Removes by clip id from the first layer that holds it; null if none does.
 */
fun Timeline.removeClipOrNull(id: Identifier): Timeline? {
    layers.forEachIndexed { index, layer ->
        layer.removeClipOrNull(id)?.let { newLayer ->
            return copy(layers = mutate(layers) { this[index] = newLayer })
        }
    }
    return null
}

fun Layer.removeClipOrNull(id: Identifier): Layer? {
    var index = clips.indexOfFirst { it.id == id }
    return if (index >= 0) {
        copy(clips = mutate(clips) { removeAt(index) })
    } else null
}

/**
 * Returns a new list without the first clip whose render node id matches, or null if none matches.
 */
private fun removeNodeFromTimelineOrNull(mutableClips: List<Clip>, id: Identifier): List<Clip>? {

    mutableClips.forEachIndexed { i, c ->
        if (c.renderNode.id == id) return mutate(mutableClips) { removeAt(i) }
    }

    return null
}

/**
 * Throws NoSuchElementException when the lookup returns null.
 */
fun Timeline.getRenderNode(id: Identifier) =
    getRenderNodeOrNull(id) ?: throw NoSuchElementException("No Render Node found with id: $id")

/**
 * Returns the first non-null result of getOrNull over all clips, in layer then clip order. The
 * lazy sequence stops at the first hit.
 */
fun Timeline.getRenderNodeOrNull(id: Identifier) = layers.asSequence()
    .flatMap { it.clips }
    .firstNotNullOfOrNull { it.renderNode.getOrNull(id) }

/**
 * Returns the owning clip rather than the node, using the same search order.
 */
fun Timeline.findClipContainingRenderNode(renderNodeId: Identifier) =
    layers.asSequence().flatMap { it.clips }.find { it.renderNode.getOrNull(renderNodeId) != null }

fun Timeline.getClip(id: Identifier) =
    getClipOrNull(id) ?: throw NoSuchElementException("Timeline contains no clip matching the given id.")

fun Timeline.getClipOrNull(id: Identifier) = layers.asSequence()
    .flatMap { it.clips }
    .firstOrNull { it.id == id }

/**
 * Returns the first layer holding a clip with that id, or null.
 */
fun Timeline.getLayerContainingClipOrNull(clipId: Identifier) = layers.find { layer -> layer.clips.any { it.id == clipId } }

fun Layer.getClipOrNull(id: Identifier) = clips.find { it.id == id }

fun Layer.getClip(id: Identifier) =
    getClipOrNull(id) ?: throw NoSuchElementException("Layer contains no clip matching the given id.")

/**
 * Routes every list edit through the collectionsx mutate extension, which runs the block on a
 * MutableList and returns the resulting list.
 */
private fun <T> mutate(list: List<T>, block: MutableList<T>.() -> Unit) = list.mutate(block)

fun Timeline.swapLayers(index1: Int, index2: Int): Timeline {
    // Delegates the exchange of the two positions to the collectionsx swap extension and always
    // returns a new copy.
    return copy(layers = mutate(layers){ swap(index1, index2) })
}
