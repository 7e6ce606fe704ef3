/*
 * Converts animation properties between the rendering Prop constants and their stored PropEntity
 * constants, in both directions. Each function compares the receiver against known constants and
 * casts the match to the caller's type R. Because R is erased, a wrong R fails only where the
 * result is later used.
 */
@file:JvmName("PropEntityKt")

package io.invideo.shared.features.timelineStorage.data.source

import io.invideo.shared.libs.graphics.rendernode.animation.CircleProperty
import io.invideo.shared.libs.graphics.rendernode.animation.NodeProperty
import io.invideo.shared.libs.graphics.rendernode.animation.Prop

@Suppress("UNCHECKED_CAST")
fun <T : Prop<T>, R : PropEntity<R>> Prop<T>.toPropEntity(): R = when (this) {
    NodeProperty.POS_X -> NodePropertyEntity.POS_X
    NodeProperty.POS_Y -> NodePropertyEntity.POS_Y
    NodeProperty.SCALE_X -> NodePropertyEntity.SCALE_X
    NodeProperty.SCALE_Y -> NodePropertyEntity.SCALE_Y
    NodeProperty.ROTATION -> NodePropertyEntity.ROTATION
    NodeProperty.SKEW_X -> NodePropertyEntity.SKEW_X
    NodeProperty.SKEW_Y -> NodePropertyEntity.SKEW_Y
    NodeProperty.ALPHA -> NodePropertyEntity.ALPHA
    CircleProperty.RADIUS -> CirclePropertyEntity.RADIUS
    else -> CirclePropertyEntity.COLOR
} as R

@Suppress("UNCHECKED_CAST")
fun <T : PropEntity<T>, R : Prop<R>> PropEntity<T>.toPro(): R = when (this) {
    NodePropertyEntity.POS_X -> NodeProperty.POS_X
    NodePropertyEntity.POS_Y -> NodeProperty.POS_Y
    NodePropertyEntity.SCALE_X -> NodeProperty.SCALE_X
    NodePropertyEntity.SCALE_Y -> NodeProperty.SCALE_Y
    NodePropertyEntity.ROTATION -> NodeProperty.ROTATION
    NodePropertyEntity.SKEW_X -> NodeProperty.SKEW_X
    NodePropertyEntity.SKEW_Y -> NodeProperty.SKEW_Y
    NodePropertyEntity.ALPHA -> NodeProperty.ALPHA
    CirclePropertyEntity.RADIUS -> CircleProperty.RADIUS
    else -> CircleProperty.COLOR
} as R
