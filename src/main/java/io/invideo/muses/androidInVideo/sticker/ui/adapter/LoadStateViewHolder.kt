/*
 * Shows a paging load state as one list row, inflated from load_state_item into the given parent.
 * bind shows a progress bar while loading, and an error message with a retry button on error. The
 * retry callback is attached to the button once at construction, so each tap calls it without
 * rebinding.
 */
package io.invideo.muses.androidInvideo.sticker.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView

import io.invideo.muses.androidInvideo.sticker.R
import io.invideo.muses.androidInvideo.sticker.databinding.LoadStateItemBinding

internal class LoadStateViewHolder(
    parent: ViewGroup,
    retry: () -> Unit
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.load_state_item, parent, false)
) {
    private val binding = LoadStateItemBinding.bind(itemView)
    private val progressBar: ProgressBar = binding.progressBar
    private val errorMsg: TextView = binding.errorMsg
    /**
     * Inside this initializer, retry() resolves to the constructor parameter, not to this Button
     * property of the same name.
     */
    private val retry: Button = binding.retryButton
        .also {
            it.setOnClickListener { retry() }
        }

    /**
     * For NotLoading all three views are hidden. The error text is replaced only on Error, so a
     * hidden message keeps its last value.
     */
    fun bind(loadState: LoadState) {
        if (loadState is LoadState.Error) {
            errorMsg.text = loadState.error.localizedMessage
        }

        progressBar.isVisible = loadState is LoadState.Loading
        retry.isVisible = loadState is LoadState.Error
        errorMsg.isVisible = loadState is LoadState.Error
    }
}
