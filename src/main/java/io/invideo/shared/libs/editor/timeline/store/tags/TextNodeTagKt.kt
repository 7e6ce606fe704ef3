/*
 * Reads and writes a text node's font and colour tags through private helpers over the internal
 * getOrNull and plus functions. Only a nullable lookup exists here, so each id getter returns null
 * on an untagged node. Each setter returns a copy whose tags carry the new value.
 */
@file:JvmName("TextNodeTagKt")

package io.invideo.shared.libs.editor.timeline.store.tags

import io.invideo.shared.libs.editor.timeline.store.tags.internal.getOrNull
import io.invideo.shared.libs.editor.timeline.store.tags.internal.plus
import io.invideo.shared.libs.graphics.rendernode.Node
import kotlin.jvm.JvmName

// PUBLIC TEXT NODE API

val Node.Text.fontId: String? get() = getTagOrNull(TextNodeTag.FontId)
val Node.Text.colorId: String? get() = getTagOrNull(TextNodeTag.ColorId)
/**
 * An absent pro flag reads as false rather than null, unlike the id getters.
 */
fun Node.Text.isFontPro(): Boolean = getTagOrNull(TextNodeTag.IsFontPro) ?: false
val Node.Text.shadowColorId: String? get() = getTagOrNull(TextNodeTag.ShadowColorId)
val Node.Text.strokeColorId: String? get() = getTagOrNull(TextNodeTag.StrokeColorId)

fun Node.Text.setFontId(fontId: String): Node.Text = this.setTag(TextNodeTag.FontId, fontId)
fun Node.Text.setColorId(colorId: String): Node.Text = this.setTag(TextNodeTag.ColorId, colorId)
fun Node.Text.setFontPro(isPro: Boolean): Node.Text = this.setTag(TextNodeTag.IsFontPro, isPro)
fun Node.Text.setShadowColorId(colorId: String): Node.Text = this.setTag(TextNodeTag.ShadowColorId, colorId)
fun Node.Text.setStrokeColorId(colorId: String): Node.Text = this.setTag(TextNodeTag.StrokeColorId, colorId)


// PRIVATE TEXT NODE API

private fun <V : Any> Node.Text.getTagOrNull(tag: TextNodeTag<V>): V? = tags.getOrNull(tag)

private fun <V : Any> Node.Text.setTag(tag: TextNodeTag<V>, value: V): Node.Text = copy(tags = tags.plus(tag, value))
