/*
 * Converts canvas size info between the editor timeline model and its serializable storage form,
 * mapping each of the two sizes field by field in both directions.
 */
@file:JvmName("CanvasSizeInfoEntityKt")

package io.invideo.shared.features.timelineStorage.data.source

import io.invideo.shared.libs.editor.timeline.CanvasSizeInfo

internal fun CanvasSizeInfo.toCanvasSizeInfoEntity() = CanvasSizeInfoEntity(
    originalSize = originalSize.toSizeEntity(),
    currentSize = currentSize.toSizeEntity()
)

internal fun CanvasSizeInfoEntity.toCanvasSizeInfo() = CanvasSizeInfo(
    originalSize = originalSize.toSize(),
    currentSize = currentSize.toSize()
)
