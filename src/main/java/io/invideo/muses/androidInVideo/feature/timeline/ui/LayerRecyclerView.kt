/*
 * Horizontal RecyclerView for one timeline layer, named by layerId, that passes frame-scale and
 * trim changes on to its LayerAdapter and lets the host scroll to an exact item offset.
 * updateFramesForViewHolders visits the children currently laid out and tells each clip view the
 * scroll direction, so it recomputes frames for the new visible area. The casts throw
 * ClassCastException unless the adapter is a LayerAdapter and the layout manager is a
 * LinearLayoutManager, as set in init.
 */
package io.invideo.muses.androidInVideo.feature.timeline.ui

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.R
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.invideo.muses.androidInVideo.feature.timeline.adapters.LayerAdapter
import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.graphics.rendernode.Identifier
import kotlin.time.Duration
import io.invideo.muses.androidInVideo.feature.timeline.R as TimelineR

class LayerRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = R.attr.recyclerViewStyle
) : RecyclerView(context, attrs, defStyle) {

    var listener: LayerRecyclerViewInterface? = null

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var layerId: Identifier

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
    }

    fun updateFrameFactor(frameFactor: Float, frameSize: Int, frameDuration: Float) {
        (adapter as LayerAdapter).updateFrameFactor(frameFactor, frameSize, frameDuration)
    }

    fun notifyItemDecorations(clip: Clip) {
        // Makes every item decoration be recomputed on the next layout pass.
        invalidateItemDecorations()
    }

    fun updateTrimOffset(clipId: Identifier, trimOffset: Duration) {
        (adapter as LayerAdapter).setTrimParams(clipId, trimOffset)
    }

    /**
     * Puts item itemIndex with its start edge toScrollOffset pixels from the list's start edge.
     */
    fun scrollToPositionWithOffset(itemIndex: Int, toScrollOffset: Int) {
        (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(itemIndex, toScrollOffset)
    }

    /**
     * dx >= 0 passes true for a forward or zero scroll and false for a backward one, so dx = -12
     * gives false. Only attached children are visited, and holder types not matched by the when
     * are skipped.
     */
    fun updateFramesForViewHolders(dx: Int) {
        (0 until childCount)
            .map { index -> getChildViewHolder(getChildAt(index)) }
            .forEach {
                when (it) {
                    is LayerAdapter.BaseClipViewHolder -> {
                        // Base and overlay holders share the clipView id and FrameView type;
                        // audio, image and GIF holders each use their own id and view class.
                        val baseView = it.view.findViewById<FrameView>(TimelineR.id.clipView)
                        baseView.updateFrames(dx >= 0)
                    }

                    is LayerAdapter.OverlayClipViewHolder -> {
                        val baseView = it.view.findViewById<FrameView>(TimelineR.id.clipView)
                        baseView.updateFrames(dx >= 0)
                    }

                    is LayerAdapter.AudioViewHolder -> {
                        val baseView = it.view.findViewById<SimpleAudioFrameView>(TimelineR.id.audioView)
                        baseView.updateFrames(dx >= 0)
                    }

                    is LayerAdapter.ImageViewHolder -> {
                        val baseView = it.view.findViewById<ImageFrameView>(TimelineR.id.imageFrameView)
                        baseView.updateFrames(dx >= 0)
                    }

                    is LayerAdapter.GifViewHolder -> {
                        val baseView = it.view.findViewById<GifFrameView>(TimelineR.id.gifView)
                        baseView.updateFrames(dx >= 0)
                    }
                }
            }
    }
}
