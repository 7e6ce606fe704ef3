/*
 * DiffUtil treats two clips as one item when their ids match, and redraws that item when == on the
 * two Clip values reports a difference.
 */
package io.invideo.muses.androidInVideo.feature.timeline.adapters

import androidx.recyclerview.widget.DiffUtil
import io.invideo.shared.libs.editor.timeline.Clip

/**
 * A clip keeps its id across edits, so a trimmed or moved clip is the same item with new contents.
 */
object ClipDataDiffCallback : DiffUtil.ItemCallback<Clip>() {
    override fun areItemsTheSame(oldItem: Clip, newItem: Clip): Boolean = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: Clip, newItem: Clip): Boolean = oldItem == newItem
}
