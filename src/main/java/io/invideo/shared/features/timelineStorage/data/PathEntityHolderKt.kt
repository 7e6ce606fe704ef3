/*
 * Converts between absolute path strings and PathEntityHolder by delegating to the PathEntity
 * helpers. The JvmName annotation fixes the name of the Java class for these functions.
 */
@file:JvmName("PathEntityHolderKt")

package io.invideo.shared.features.timelineStorage.data

import io.invideo.shared.features.timelineStorage.data.source.absolutePath
import io.invideo.shared.features.timelineStorage.data.source.createPathEntity

fun createPathEntityHolder(absolutePath: String): PathEntityHolder =
    PathEntityHolder(absolutePath.createPathEntity())

fun PathEntityHolder.absolutePath(): String =
    this.pathEntity.absolutePath()
