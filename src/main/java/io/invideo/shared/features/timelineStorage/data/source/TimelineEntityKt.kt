/*
 * Converts between the domain Timeline, the serializable TimelineEntity and the
 * TimelineStorageEntity row, whose timeline field holds the entity as JSON text. Saving goes
 * Timeline to TimelineEntity to JSON, and loading runs the same steps in reverse. Layers, the
 * backing node and canvas size info are mapped by their own conversion functions. Encoding and
 * decoding both use the Json instance the caller passes in.
 */
@file:JvmName("TimelineEntityKt")

package io.invideo.shared.features.timelineStorage.data.source

import io.invideo.shared.features.timelineStorage.database.storage.TimelineStorageEntity
import io.invideo.shared.libs.editor.timeline.Layer
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.graphics.rendernode.Identifier
import kotlinx.serialization.json.Json

fun Timeline.toTimelineEntity(): TimelineEntity =
    TimelineEntity(
        id = id.value,
        layers = layers.map(Layer::toLayerEntity),
        backingNode = backingNode.toContainerEntity(),
        canvasSizeInfo = canvasSizeInfo.toCanvasSizeInfoEntity(),
        tags = tags,
    )

fun TimelineEntity.toTimeline(): Timeline =
    Timeline(
        id = Identifier.from(id),
        layers = layers.map { it.toLayer() },
        backingNode = backingNode.toContainer(),
        canvasSizeInfo = canvasSizeInfo.toCanvasSizeInfo(),
        tags = tags,
    )

/**
 * The row id repeats the entity id, while the whole entity, id included, goes into the JSON text.
 */
fun TimelineEntity.toTimelineStorageEntity(json: Json): TimelineStorageEntity =
    TimelineStorageEntity(
        id = id,
        timeline = json.encodeToString(TimelineEntity.serializer(), this),
    )

/**
 * Decoding throws when the stored text does not fit the TimelineEntity shape.
 */
fun TimelineStorageEntity.toTimelineEntity(json: Json): TimelineEntity = json.decodeFromString(TimelineEntity.serializer(), timeline)

fun TimelineStorageEntity.toTimeline(json: Json): Timeline = toTimelineEntity(json).toTimeline()

fun Timeline.toTimelineStorageEntity(json: Json): TimelineStorageEntity =
    toTimelineEntity().toTimelineStorageEntity(json)
