/*
 * Converts between the stored transform entity and the renderer's Properties type in both
 * directions. Each field is copied across one to one, with no scaling or unit change in the
 * mapping.
 */
@file:JvmName("PropertiesEntityKt")

package io.invideo.shared.features.timelineStorage.data.source

import io.invideo.shared.libs.graphics.rendernode.Angle
import io.invideo.shared.libs.graphics.rendernode.Point
import io.invideo.shared.libs.graphics.rendernode.Properties
import io.invideo.shared.libs.graphics.rendernode.Scale
import io.invideo.shared.libs.graphics.rendernode.Skew

internal fun PropertiesEntity.toProperties() = Properties(
    position = Point(position.x, position.y),
    scale = Scale(scale.x, scale.y),
    rotation = Angle(rotation.radians),
    skew = Skew(Angle(skew.x.radians), Angle(skew.y.radians)),
    alpha = alpha,
)

internal fun Properties.toPropertiesEntity() = PropertiesEntity(
    position = PointEntity(position.x, position.y),
    scale = ScaleEntity(scale.x, scale.y),
    rotation = AngleEntity(rotation.radians),
    skew = SkewEntity(AngleEntity(skew.x.radians), AngleEntity(skew.y.radians)),
    alpha = alpha,
)
