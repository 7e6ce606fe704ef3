/*
 * Contract for supplying a corner radius and drawing a rounded clip and fill.
 */
package io.invideo.muses.androidInvideo.core.ui.layout

import android.graphics.Canvas

interface RoundEdgeDelegateImpl {
    val cornerRadius: Float
    fun drawRoundRect(canvas: Canvas)
    fun fillRoundRect(canvas: Canvas)
}
