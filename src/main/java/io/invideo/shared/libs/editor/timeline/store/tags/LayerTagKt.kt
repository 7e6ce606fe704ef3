/*
 * Exposes a Layer's type, which is kept in its tag map. The public getter, nullable getter and
 * setter go through private helpers that pass LayerTag.Type to the internal get, getOrNull and
 * plus functions. createLayerTags builds a fresh tag map that holds only the type entry. The
 * setter returns a new Layer made by copy with the updated tags.
 */
@file:JvmName("LayerTagKt")

package io.invideo.shared.libs.editor.timeline.store.tags

import io.invideo.shared.libs.editor.timeline.Layer
import io.invideo.shared.libs.editor.timeline.store.LayerType
import io.invideo.shared.libs.editor.timeline.store.tags.internal.get
import io.invideo.shared.libs.editor.timeline.store.tags.internal.getOrNull
import io.invideo.shared.libs.editor.timeline.store.tags.internal.plus
import io.invideo.shared.libs.editor.timeline.store.tags.internal.createTypedTags
import io.invideo.shared.libs.editor.timeline.store.tags.internal.to
import kotlin.jvm.JvmName

// PUBLIC LAYER TYPE API

val Layer.layerType: LayerType get() = getTag(LayerTag.Type)

fun Layer.getLayerTypeOrNull(): LayerType? = getTagOrNull(LayerTag.Type)

fun Layer.setLayerType(layerType: LayerType): Layer = setTag(LayerTag.Type, layerType)

// PRIVATE LAYER TYPE API

private fun <V : Any> Layer.getTag(tag: LayerTag<V>): V = tags.get(tag)

private fun <V : Any> Layer.getTagOrNull(tag: LayerTag<V>): V? = tags.getOrNull(tag)

private fun <V : Any> Layer.setTag(tag: LayerTag<V>, value: V): Layer = copy(tags = tags.plus(tag, value))

// PATTERNS API

fun createLayerTags(layerType: LayerType): Map<String, String> = createTypedTags(
    LayerTag.Type to layerType
)
