/*
 * Provides extension helpers that the timeline feature uses to read and reshape an editor
 * Timeline, its Layers and its Clips: layer ordering and counts, timeline length, guideline-aware
 * clip positions, time formatting, and telemetry and panel labels. Every helper is a pure read, or
 * it returns a copied Timeline or list and leaves the receiver alone. A clip whose id value is
 * "guideline_item" is a special entry that the position helpers skip over.
 */
package io.invideo.muses.androidInVideo.feature.timeline.extensions

import android.content.Context
import io.invideo.muses.androidInVideo.feature.timeline.R
import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.Layer
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.extensions.getClip
import io.invideo.shared.libs.editor.timeline.extensions.getClipOrNull
import io.invideo.shared.libs.editor.timeline.extensions.getLayerContainingClipOrNull
import io.invideo.shared.libs.editor.timeline.store.LayerType
import io.invideo.shared.libs.editor.timeline.store.RenderNodeType
import io.invideo.shared.libs.editor.timeline.store.renderNodeType
import io.invideo.shared.libs.editor.timeline.store.audioLayers
import io.invideo.shared.libs.editor.timeline.store.visualLayers
import io.invideo.shared.libs.editor.timeline.store.isAudioLayer
import io.invideo.shared.libs.editor.timeline.store.tags.layerType
import io.invideo.shared.libs.graphics.rendernode.AudioNode
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.extensions.getBaseLeafNode
import io.invideo.shared.libs.timelineinteraction.data.metaInfo.ClipMetaData
import io.invideo.shared.libs.timelineinteraction.data.propertypanel.PanelType
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

private const val MILLIS_IN_NS = 1000000
private const val MIN_FRAME_DURATION = 33.3334

/**
 * Picks the anchor layer for an insert. For AUDIO it is the layer at insertedIndex itself, with -1
 * or an index past the end giving null. For VISUAL it is the layer just before insertedIndex, and
 * index 0 gives null. Any other layer type always gives null.
 */
fun Timeline.findInsertBeforeLayerId(insertedIndex: Int, layerType: LayerType): Identifier? {
    var id: Identifier? = null
    if (layerType == LayerType.AUDIO) {
        if (insertedIndex != -1 && insertedIndex < layers.size) {
            id = layers[insertedIndex].id
        }
    } else if (layerType == LayerType.VISUAL && insertedIndex > 0) {
        id = layers[insertedIndex - 1].id
    }
    return id
}

fun Timeline.totalVisualLayerCount(): Int = layers.count { it.layerType == LayerType.VISUAL }

fun Timeline.totalAudioLayerCount(): Int = layers.count { it.isAudioLayer }

/**
 * Visual layers are each pushed to the front, so their relative order reverses; audio layers keep
 * their order after them. Example: [B, V1, A1, V2] gives [V2, V1, B, A1]. A BASE_MEDIA layer is
 * kept only when it sits at index 0, and a layer of any other type is dropped.
 */
fun Timeline.arrangeLayers(): Timeline {
    val layerList = arrayListOf<Layer>()
    layers.forEachIndexed { index, layer ->
        if ((layer.layerType == LayerType.BASE_MEDIA && index == 0) ||
            layer.layerType == LayerType.AUDIO
        ) {
            layerList.add(layer)
        } else if (layer.layerType == LayerType.VISUAL) {
            layerList.add(index = 0, element = layer)
        }
    }
    return this.copy(layers = layerList)
}

fun Timeline.getMaxDurationInSecs(): Float {
    return this.getMaxDuration().toDouble(DurationUnit.SECONDS).toFloat()
}

/**
 * Uses the end of the last clip in the first BASE_MEDIA layer, which assumes that clip ends
 * latest. It is zero when there is no such layer or the layer is empty.
 */
fun Timeline.getMaxDuration(): Duration {
    val baseLayer = layers.filter { it.layerType == LayerType.BASE_MEDIA }
    if (baseLayer.isNotEmpty()) {
        val lastItem = baseLayer[0].clips
        return if (lastItem.lastIndex == -1) {
            Duration.ZERO
        } else {
            val endTime = lastItem[lastItem.lastIndex]
            endTime.startTime + endTime.duration
        }
    }
    return Duration.ZERO
}

fun Timeline.diffInDuration(oldTimeline: Timeline): Duration {
    return this.getMaxDuration() - oldTimeline.getMaxDuration()
}

/**
 * R.string.timescale_ts is applied to each component separately. For 3725.0 seconds the components
 * are 1, 2 and 5, so the hours part is included.
 */
fun Double.getTimeInHHMMSS(context: Context): String {
    val duration: Duration = this.toDuration(DurationUnit.SECONDS)
    var formattedTime = ""
    val timeUnits = context.getString(R.string.timescale_ts)
    duration.toComponents { hours, minutes, seconds, _ ->
        // Hours are only shown when present; minutes and seconds always are
        if (hours > 0) {
            formattedTime += String.format(timeUnits, hours)
            formattedTime += ":"
        }
        formattedTime += String.format(timeUnits, minutes)
        formattedTime += ":"
        formattedTime += String.format(timeUnits, seconds)
    }
    return formattedTime
}

/**
 * Only the fractional second is used, so the result restarts at each whole second. Example: 2.5 s
 * gives 500_000_000 ns after the modulo, 500 after dividing by MILLIS_IN_NS, and 500 / 33.3334 ≈
 * 14.99997, which truncates to frame 14.
 */
fun Double.getFrameNumberForTime(): Int {
    val duration: Duration = this.toDuration(DurationUnit.SECONDS)
    duration.inWholeHours
    duration.inWholeMinutes
    duration.inWholeSeconds
    val milliSeconds = ((duration.inWholeNanoseconds % 1_000_000_000).toInt() / MILLIS_IN_NS)
    val frameNumber = (milliSeconds / MIN_FRAME_DURATION).toInt()
    return frameNumber
}

fun Clip.getItemEnd(): Duration {
    return this.startTime + this.duration
}

/**
 * Gives the end time of the clip before index and skips one guideline clip directly before it.
 * Example: with clip 2 being the guideline, index 3 returns the end of clip 1. Index 0, or index 1
 * after a guideline, gives zero.
 */
fun Layer.calculatePreviousEndDuration(index: Int): Duration {
    return if (index > 0 && this.clips[index - 1].id.value == "guideline_item") {
        if (index > 1) {
            val previousIndex = index - 2
            this.clips[previousIndex].startTime + this.clips[previousIndex].duration
        } else {
            Duration.ZERO
        }
    } else if (index > 0) {
        val previousIndex = index - 1
        this.clips[previousIndex].startTime + this.clips[previousIndex].duration
    } else {
        Duration.ZERO
    }
}

/**
 * After previous() returns an element, nextIndex() equals that element's index, so this returns
 * the position of the last non-guideline clip. It returns -1 when every clip is a guideline or the
 * list is empty.
 */
fun Layer.lastNonGuidelineLayerIndex(): Int {
    val iterator = this.clips.listIterator(this.clips.size)
    while (iterator.hasPrevious()) {
        if (iterator.previous().id.value != "guideline_item") {
            return iterator.nextIndex()
        }
    }
    return -1
}

/**
 * The comparison is strictly greater, so a clip starting exactly at guidelineStartDuration is
 * passed over. If no clip starts later, the result is -1.
 */
fun Layer.calculateInsertIndex(guidelineStartDuration: Duration): Int {
    clips.forEachIndexed { index, clip ->
        if (clip.startTime > guidelineStartDuration) {
            return index
        }
    }
    return -1
}

/**
 * The when has no else, so the render node must be one of the two types. A visual node reports a
 * start time only when its base leaf is a video; otherwise the start time is zero.
 */
fun Clip.playStartTime(): Duration {
    val renderNode = this.renderNode
    return when (renderNode) {
        is VisualNode -> {
            val leafNode = renderNode.getBaseLeafNode()
            val baseNode = (leafNode)?.node
            if (baseNode is Node.Video) baseNode.playStartTime else Duration.ZERO
        }

        is AudioNode -> renderNode.playStartTime
    }
}

fun Timeline.getBaseLayerIndex(): Int {
    layers.forEachIndexed { index, layer ->
        if (layer.layerType == LayerType.BASE_MEDIA) {
            return index
        }
    }
    return -1
}

fun Clip.toClipMeta() =
    ClipMetaData(
        clipId = this.id.value,
        startTimePointInSec = this.startTime.toDouble(DurationUnit.SECONDS),
        clipDurationInSec = this.duration.toDouble(DurationUnit.SECONDS)
    )

/**
 * Only the first layer holding the clip is changed, and a copied list is returned. The list comes
 * back unchanged when id is null or not found.
 */
fun List<Layer>.removeClipForSnapping(id: Identifier?): List<Layer> {
    if (id == null) return this
    indices.forEach { layerIndex ->
        val layer = this[layerIndex]
        val itemIndex = layer.getClipOrNull(id)
        if (itemIndex != null) {
            val clipIndex = layer.clips.indexOfFirst { it.id == id }
            val clipList = layer.clips.toMutableList()

            // In a base media layer the clip after the removed one goes too. It is removed first
            // so that clipIndex still points at the target.
            if (clipIndex < layer.clips.size - 1 && layer.layerType == LayerType.BASE_MEDIA) {
                clipList.removeAt(clipIndex + 1)
            }
            clipList.removeAt(clipIndex)
            val updatedLayer = layer.copy(clips = clipList)
            val layerList = this.toMutableList()
            layerList[layerIndex] = updatedLayer
            return layerList
        }
    }
    return this
}

fun Timeline.getTelemetryClipType(clipId: Identifier): String {
    // first throws NoSuchElementException when no layer holds the clip.
    val layer = this.layers.first { layer -> layer.clips.any { it.id == clipId } }
    val renderNodeType = layer.getClip(clipId).renderNode.renderNodeType()
    return layer.layerType.getTelemetryMediaType(renderNodeType)
}

// Clips from base media layer will be shown as basemedia even if they are of other types like gif, text
private fun LayerType.getTelemetryMediaType(renderNodeType: RenderNodeType): String {
    return when (this) {
        LayerType.BASE_MEDIA -> "basemedia"
        else -> renderNodeType.getTelemetryMediaType()
    }
}

private fun RenderNodeType.getTelemetryMediaType(): String {
    return when (this) {
        RenderNodeType.IMAGE -> "pip"
        RenderNodeType.VIDEO -> "pip"
        RenderNodeType.GIF -> "gif"
        RenderNodeType.TEXT -> "Text"
        RenderNodeType.MUSIC -> "Audio"
        RenderNodeType.VOICEOVER -> "Voiceover"
        RenderNodeType.UNKNOWN -> "unknown"
    }
}

/**
 * getTelemetryClipType runs first, so an unknown clipId throws before the null-safe lookup below.
 * The number is the layer's index among audio or visual layers, and always 0 for base media.
 */
fun Timeline.getMediaTypeAndLayerNumber(clipId: Identifier): Pair<String, Int> {
    var layerNumber = 0
    val clipType = this.getTelemetryClipType(clipId)
    this.getLayerContainingClipOrNull(clipId)?.let {
        layerNumber = when (it.layerType) {
            LayerType.BASE_MEDIA -> 0
            LayerType.AUDIO -> {
                audioLayers.indexOf(it)
            }

            LayerType.VISUAL -> {
                visualLayers.indexOf(it)
            }
        }
    }
    return Pair(clipType, layerNumber)
}

/**
 * GIF and UNKNOWN fall to NONE.
 */
fun RenderNodeType.toPanelType(): PanelType {
    return when (this) {
        RenderNodeType.IMAGE, RenderNodeType.VIDEO -> PanelType.VISUAL
        RenderNodeType.MUSIC, RenderNodeType.VOICEOVER -> PanelType.AUDIO
        RenderNodeType.TEXT -> PanelType.TEXT
        else -> PanelType.NONE
    }
}

fun Clip.getPanelType() = renderNode.renderNodeType().toPanelType()
