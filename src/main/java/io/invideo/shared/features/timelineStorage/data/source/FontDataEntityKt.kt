/*
 * Converts font settings between the renderer's FontData and the stored FontDataEntity, field by
 * field.
 */
package io.invideo.shared.features.timelineStorage.data.source

import com.soywiz.korim.color.RGBA

import io.invideo.shared.libs.graphics.rendernode.FontData

/**
 * The shadow color is saved as its packed RGBA integer, and the font path goes through
 * toPathEntity.
 */
fun FontData.toFontDataEntity(): FontDataEntity = FontDataEntity(
    fontPath = fontPath.toPathEntity(),
    dropShadowRadius = dropShadowRadius,
    dropShadow = dropShadow,
    dropShadowColor = dropShadowColor.value,
    textSize = textSize
)
/**
 * Wraps the stored integer back into an RGBA color and turns the path into a local resource path.
 */
fun FontDataEntity.toFontData(): FontData = FontData(
    fontPath = fontPath.toResourcePathLocal(),
    dropShadowRadius = dropShadowRadius,
    dropShadow = dropShadow,
    dropShadowColor = RGBA(dropShadowColor),
    textSize = textSize
)
