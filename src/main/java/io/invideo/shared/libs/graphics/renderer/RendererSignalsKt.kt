/*
 * Wraps mutable renderer signals in ReadOnlyRendererSignals, so callers see only the
 * RendererSignals interface.
 */
@file:JvmName("RendererSignalsKt")

package io.invideo.shared.libs.graphics.renderer

internal fun MutableRendererSignals.asRenderSignals(): RendererSignals {
    val readOnlyRenderSignals = ReadOnlyRendererSignals(this)
    return readOnlyRenderSignals
}
