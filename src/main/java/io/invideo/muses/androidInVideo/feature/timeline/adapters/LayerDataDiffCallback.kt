/*
 * DiffUtil matches layers by id and then compares them with ==, so a changed layer is rebound in
 * place instead of being removed and reinserted.
 */
package io.invideo.muses.androidInVideo.feature.timeline.adapters

import androidx.recyclerview.widget.DiffUtil
import io.invideo.shared.libs.editor.timeline.Layer

/**
 * A layer keeps its id while its clips change, so an edited layer is the same row with new contents.
 */
object LayerDataDiffCallback : DiffUtil.ItemCallback<Layer>() {
    override fun areItemsTheSame(oldItem: Layer, newItem: Layer): Boolean = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: Layer, newItem: Layer): Boolean = oldItem == newItem
}
