/*
 * Gives typed access to a Shader's tags. Getters go through private helpers to the internal get
 * and getOrNull functions. Setters return a copy whose tags gain the entry through plus.
 * createShaderTags builds the type, element-id and source entries together, and setShaderTags
 * merges them into a shader.
 */
@file:JvmName("ShaderTagKt")

package io.invideo.shared.libs.editor.timeline.store.tags

import io.invideo.shared.libs.editor.timeline.store.ShaderSrcType
import io.invideo.shared.libs.editor.timeline.store.ShaderSubType
import io.invideo.shared.libs.editor.timeline.store.ShaderType
import io.invideo.shared.libs.editor.timeline.store.tags.internal.get
import io.invideo.shared.libs.editor.timeline.store.tags.internal.getOrNull
import io.invideo.shared.libs.editor.timeline.store.tags.internal.plus
import io.invideo.shared.libs.editor.timeline.store.tags.internal.createTypedTags
import io.invideo.shared.libs.editor.timeline.store.tags.internal.to
import io.invideo.shared.libs.graphics.rendernode.Shader
import kotlin.jvm.JvmName

// PUBLIC SHADER TYPE API

val Shader.shaderType: ShaderType get() = getTag(ShaderTag.Type)
val Shader.shaderElementId: String get() = getTag(ShaderTag.ElementId)
val Shader.source: ShaderSrcType get() = getTag(ShaderTag.Source)
val Shader.subType: ShaderSubType get() = getTag(ShaderTag.SubType)
/**
 * A missing is-pro tag counts as false, so shaders that were never tagged read as not pro.
 */
fun Shader.isPro(): Boolean = getTagOrNull(ShaderTag.IsPro) ?: false

fun Shader.setShaderType(shaderType: ShaderType): Shader = setTag(ShaderTag.Type, shaderType)
fun Shader.setShaderElementId(id: String): Shader = setTag(ShaderTag.ElementId, id)
fun Shader.setSource(src: ShaderSrcType): Shader = setTag(ShaderTag.Source, src)
fun Shader.setSubType(subType: ShaderSubType): Shader {
    // This depends on the type tag already being set, since shaderType reads it with the non-null
    // getter. A sub type whose parentType differs from it makes require throw
    // IllegalArgumentException.
    require(subType.parentType == shaderType) { "$subType sub type is not supported with $shaderType as parent shader type"}
    return setTag(ShaderTag.SubType, subType)
}
fun Shader.setPro(isPro: Boolean): Shader = setTag(ShaderTag.IsPro, isPro)

// PRIVATE SHADER TYPE API

private fun <V : Any> Shader.getTag(tag: ShaderTag<V>): V = tags.get(tag)

private fun <V : Any> Shader.getTagOrNull(tag: ShaderTag<V>): V? = tags.getOrNull(tag)

private fun <V : Any> Shader.setTag(tag: ShaderTag<V>, value: V): Shader = copy(tags = tags.plus(tag, value))

// PATTERNS API

fun createShaderTags(
    shaderType: ShaderType,
    elementId: String,
    src: ShaderSrcType
): Map<String, String> {
    return createTypedTags(
        ShaderTag.Type to shaderType,
        ShaderTag.ElementId to elementId,
        ShaderTag.Source to src
    )
}

fun Shader.setShaderTags(type: ShaderType, elementId: String, srcType: ShaderSrcType): Shader {
    // Map plus keeps all existing entries and lets the three new ones replace any entries with the
    // same keys.
    val tags = tags + createShaderTags(type, elementId, srcType)
    return copy(tags = tags)
}
