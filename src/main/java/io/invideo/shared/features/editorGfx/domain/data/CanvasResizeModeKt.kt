/*
 * Maps canvas resize modes to and from the timeline ResizeMode, one to one by matching constant
 * names, so converting there and back returns the starting value.
 */
@file:JvmName("CanvasResizeModeKt")

package io.invideo.shared.features.editorGfx.domain.data

import io.invideo.shared.libs.timelineinteraction.data.ResizeMode

/**
 * The when has no else branch, so adding a CanvasResizeMode constant stops compilation until a
 * mapping is added here.
 */
fun CanvasResizeMode.toResizeModel(): ResizeMode {
    return when(this) {
        CanvasResizeMode.NINE_BY_SIXTEEN -> ResizeMode.NINE_BY_SIXTEEN
        CanvasResizeMode.SIXTEEN_BY_NINE -> ResizeMode.SIXTEEN_BY_NINE
        CanvasResizeMode.FOUR_BY_THREE -> ResizeMode.FOUR_BY_THREE
        CanvasResizeMode.THREE_BY_FOUR -> ResizeMode.THREE_BY_FOUR
        CanvasResizeMode.ONE_BY_ONE -> ResizeMode.ONE_BY_ONE
        CanvasResizeMode.FOUR_BY_FIVE -> ResizeMode.FOUR_BY_FIVE
    }
}

/**
 * Inverse of toResizeModel, for example ResizeMode.FOUR_BY_FIVE gives
 * CanvasResizeMode.FOUR_BY_FIVE, and a new ResizeMode constant likewise needs a branch here.
 */
fun ResizeMode.toCanvasResizeMode(): CanvasResizeMode {
    return when(this) {
        ResizeMode.NINE_BY_SIXTEEN -> CanvasResizeMode.NINE_BY_SIXTEEN
        ResizeMode.SIXTEEN_BY_NINE -> CanvasResizeMode.SIXTEEN_BY_NINE
        ResizeMode.FOUR_BY_THREE -> CanvasResizeMode.FOUR_BY_THREE
        ResizeMode.THREE_BY_FOUR -> CanvasResizeMode.THREE_BY_FOUR
        ResizeMode.ONE_BY_ONE -> CanvasResizeMode.ONE_BY_ONE
        ResizeMode.FOUR_BY_FIVE -> CanvasResizeMode.FOUR_BY_FIVE
    }
}
